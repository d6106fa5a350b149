/*
 * Builds the one GameView and the SceneManager when libGDX creates the app, then passes each
 * frame, resize, pause, resume and dispose on to the manager. Every key, touch and gesture event
 * is wrapped and handed to the same manager, and the result it returns decides whether libGDX
 * keeps passing the event on. A frame's order is fixed: mode change, update, ticker tick, then
 * drawing.
 */
package com.game.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.engine.timer.Ticker;
import com.game.graphics.Engine;

import game.GameHost;
import game.GameView;
import game.SceneManager;

/**
 * The ApplicationListener STA hands to libGDX. It makes the one GameView and the SceneManager,
 * and routes every frame and input event to the manager.
 */
public final class GameApp implements ApplicationListener {
    private final GameHost host;
    private SceneManager manager;
    private GameView view;

    public GameApp(GameHost host) {
        this.host = host;
    }

    @Override
    public void create() {
        view = new GameView();
        // The view is published before init runs, so anything the manager builds while
        // initialising can already draw through Engine.graphics.
        Engine.graphics = view;
        manager = new SceneManager();
        manager.init();

        final SceneManager scenes = manager;
        GestureDetector gestures = new GestureDetector(new GestureDetector.GestureAdapter() {
            @Override
            public boolean tap(float x, float y, int count, int button) {
                return scenes.tap(x, y, count, button);
            }

            @Override
            public boolean longPress(float x, float y) {
                return scenes.longPress(x, y);
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                return scenes.fling(velocityX, velocityY, button);
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                return scenes.pan(x, y, deltaX, deltaY);
            }
        });
        InputAdapter keysAndTouches = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return scenes.keyDown(keycode);
            }

            @Override
            public boolean keyUp(int keycode) {
                return scenes.keyUp(keycode);
            }

            // The pointer and button are dropped, so the scenes see only a position and cannot
            // tell two fingers apart.
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return scenes.touchDown(screenX, screenY);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return scenes.touchDragged(screenX, screenY);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return scenes.touchUp(screenX, screenY);
            }
        };
        // The multiplexer offers each event to the key and touch adapter first; the gesture
        // detector receives it only when the scene returned false for it.
        Gdx.input.setInputProcessor(new InputMultiplexer(keysAndTouches, gestures));
        // Catching BACK sends it to keyDown as a key event rather than leaving it to the system.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {
        manager.resize(width, height);
    }

    @Override
    public void render() {
        // The mode changes first, so this frame's update and render both run on the scene chosen
        // after that change.
        manager.changeMode();
        manager.update();
        Ticker.tick();
        view.begin();
        manager.render(view);
        view.end();
    }

    @Override
    public void pause() {
        manager.pause();
    }

    @Override
    public void resume() {
        manager.resume();
    }

    @Override
    public void dispose() {
        manager.dispose();
    }
}
