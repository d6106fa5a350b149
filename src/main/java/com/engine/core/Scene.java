package com.engine.core;

import game.GameView;

/**
 * One registered part of the game. SceneManager hands every engine callback to each registered
 * scene; changeMode runs after a step change and leaveMode before it.
 */
public interface Scene {
    void resize(int width, int height);

    void render(GameView glView);

    boolean longPress(float x, float y);

    boolean pan(float x, float y, float deltaX, float deltaY);

    boolean fling(float velocityX, float velocityY, int button);

    boolean tap(float x, float y, int count, int button);

    boolean keyDown(int keycode);

    void changeMode();

    boolean keyUp(int keycode);

    boolean touchDown(int screenX, int screenY);

    void leaveMode();

    boolean touchDragged(int screenX, int screenY);

    void init();

    boolean touchUp(int screenX, int screenY);

    void dispose();

    void pause();

    void resume();

    void update();
}
