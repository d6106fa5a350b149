/*
 * Drives the copy screen: changeMode starts a DatabaseCopyTask on a new thread with this scene as
 * its listener, the listener methods below take the copy thread's reports, and render draws the
 * stored percentage or a failure message each frame. The listener calls arrive on the copy thread
 * while render runs on the render thread, so the shared progress and failed fields are volatile.
 * Both render and changeMode act only while SceneManager.currentStep is 8.
 */
package game;

import com.app.database.DatabaseCopyListener;
import com.app.database.DatabaseCopyTask;
import com.badlogic.gdx.Gdx;
import com.engine.core.Scene;

/**
 * Step 8: copies the databases and assets onto external storage, showing the progress, then
 * enters the login screen (step 10).
 */
public final class EntryScene implements Scene, DatabaseCopyListener {
    private volatile int progress = 0;
    volatile boolean failed = false;

    public void resize(int width, int height) {
    }

    public void render(GameView glView) {
        if (SceneManager.currentStep == 8) {
            glView.setColor(0);
            glView.fillRect(0, 0, 800, 480);
            glView.setColor(0xffffff);
            // A failure hides the progress for good, until changeMode clears the flag.
            if (failed) {
                glView.drawString("数据拷贝异常", 400, 220, 3);
            } else {
                glView.drawString(AssetCopier.message, 400, 220, 3);
                glView.drawString(progress + "%", 400, 260, 3);
            }
        }
    }

    public boolean longPress(float x, float y) {
        return false;
    }

    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public void changeMode() {
        if (SceneManager.currentStep == 8) {
            // Resets both fields so a re-entered step starts from 0% with no stale failure shown;
            // each entry starts a fresh copy thread.
            progress = 0;
            failed = false;
            new Thread(new DatabaseCopyTask(this)).start();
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

    public void onProgress(int percent) {
        System.out.println("onProgress:" + percent);
        // Only stored here; render picks the value up on its next frame.
        progress = percent;
    }

    /**
     * Called on the copy thread; the step change runs on the render thread.
     */
    public void onComplete() {
        System.out.println("onComplete");
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                SceneManager.enterLoadScene();
            }
        });
    }

    public void onError() {
        System.out.println("onError");
        // Only sets the flag; nothing here changes the step, so the screen stays on the failure
        // text.
        failed = true;
    }
}
