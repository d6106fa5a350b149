/*
 * Scene that fills the screen during step 4 and, once SceneManager switches to step 4, starts a
 * LoadThread on a new thread, which ends by calling SceneManager.finishLoading. All input
 * callbacks return false, and every lifecycle hook except render and changeMode does nothing.
 */
package game;

import com.engine.core.Scene;

public final class LoadScene implements Scene {

    SceneManager manager;

    public LoadScene(SceneManager manager) {
        this.manager = manager;
    }

    public void resize(int width, int height) {
    }

    public void render(GameView glView) {
        // Draws only while step 4 is current, covering the whole GameView area.
        if (SceneManager.currentStep == 4) {
            glView.setColor(0);
            glView.fillRect(0, 0, GameView.WIDTH, GameView.HEIGHT);
        }
    }

    public boolean longPress(float x, float y) {
        return false;
    }

    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    public boolean fling(float velocityX, float velocityY,
            int button) {
        return false;
    }

    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public void changeMode() {
        // SceneManager calls changeMode on every listener after each step switch, so this check
        // starts the loader once for each entry into step 4 rather than on every switch.
        if (SceneManager.currentStep == 4) {
            System.out.println("Load._changeMode();");
            (new Thread(new LoadThread(this, (byte) 0))).start();
        }
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean touchDown(int screenX, int screenY) {
        return false;
    }

    public void leaveMode() {
    }

    public boolean touchDragged(int screenX, int screenY) {
        return false;
    }

    public void init() {
    }

    public boolean touchUp(int screenX, int screenY) {
        return false;
    }

    public void dispose() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void update() {
    }

}
