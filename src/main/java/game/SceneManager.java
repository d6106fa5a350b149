/*
 * Root scene that holds up to five listener scenes in a static array, passes each lifecycle and
 * input callback to them in slot order, and runs the step machine they share. requestStep only
 * queues a step. changeMode applies it by moving currentStep into previousStep and, unless
 * stepPending is false, calls leaveMode and then changeMode on the listeners. init registers the
 * logo and load scenes and requests step 2, or for FullForDev builds sets switchPending at once.
 * After loading, once startRequested is set, render adds EntryScene and either requests step 8 or
 * runs initScene, which registers NetworkScene and requests step 7.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.pelbedor.BinTexture;
import com.game.graphics.BinFrame;
import com.engine.core.InputState;
import com.engine.core.Scene;
import com.engine.core.StageManager;
import com.engine.core.dialog.DialogListener;
import com.engine.timer.TickListener;
import com.engine.timer.Ticker;
import com.engine.ui.base.TextImageCache;
import app.build.BuildConfig;
import app.build.BuildType;
import st.STA;

public final class SceneManager implements DialogListener, Scene, TickListener {
    /**
     * Current step that listeners test against: the logo scene uses 2, LoadScene uses 4 and
     * NetworkScene uses 7.
     */
    public static int currentStep = 0;
    /**
     * -1 means no step is queued; requestStep sets it and changeMode consumes it.
     */
    public static int pendingStep = -1;
    public static int previousStep = -1; // 在这里放前一场景的id
    /**
     * When changeMode finds this false, the step still changes but no listener gets leaveMode or
     * changeMode, and the flag returns to true; requestStep always sets it true.
     */
    public static boolean stepPending = true;
    public static Scene[] listeners = new Scene[5];
    /**
     * Set by finishLoading; render consumes it only when startRequested is also set, and otherwise
     * it stays set.
     */
    public static boolean switchPending = false;
    public static boolean startRequested = false;
    /**
     * Each request makes the next render run initScene once.
     */
    public static boolean reinitRequested = false;
    /**
     * Created on the first initScene; until then the touch callbacks skip it.
     */
    private static TouchState overlay = null;
    /**
     * True selects full setup in initScene, and false only rebuilds NetworkScene; dispose sets it
     * back to true.
     */
    private static boolean firstRun = true;
    public static NetworkScene networkScene = null;
    /**
     * Read from BuildConfig.updateEnabled when the class loads; init turns that flag off for
     * non-FullForDev builds, and finishLoading restores the saved value.
     */
    public static boolean devMode = BuildConfig.updateEnabled;
    public static int tickCount = 0;
    private int updateCount;
    public long lastFrameTime = 0L;
    public int frameCount = 0;
    public long startTime = System.currentTimeMillis();

    /**
     * Clears only the first slot that holds this exact object, and logs an error when no slot
     * does.
     */
    public static void removeListener(Scene listener) {
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] == listener) {
                listeners[i] = null;
                return;
            }
        }
        Gdx.app.error("GSPlay", "解除Player失败：未找到");
    }

    /**
     * Fills the first empty slot; when all five are taken, the scene is dropped and an error is
     * logged.
     */
    private static void addListener(Scene listener) {
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] == null) {
                listeners[i] = listener;
                return;
            }
        }
        Gdx.app.error("GSPlay", "注册Player失败：已超过最大限制");
    }

    public static void logLoadStep(int step) {
        System.out.println("GSPlay._loading()... step = " + step);
    }

    /**
     * Only queues the step; a second request before changeMode overwrites the first.
     */
    public static void requestStep(int newStep) {
        stepPending = true;
        pendingStep = newStep;
    }

    /**
     * Called when the logos or the loader finish; the switch itself waits for render.
     */
    public static void finishLoading() {
        BuildConfig.updateEnabled = devMode;
        switchPending = true;
    }

    /**
     * The new LoadingScreen takes the first free slot, and step 10 is queued.
     */
    public static void enterLoadScene() {
        addListener(new LoadingScreen());
        requestStep(10);
    }

    private static void initScene() {
        if (firstRun) {
            StageManager.createStage();
            StageManager.createDialog();

            addListener(networkScene = new NetworkScene());
            requestStep(7);

            AudioManager2.loadAll();
            // init runs on every registered listener, not only on the new NetworkScene.
            for (int i = 0; i < listeners.length; ++i) {
                if (listeners[i] != null) {
                    listeners[i].init();
                }
            }
            if (overlay == null) {
                overlay = new TouchState();
            }
            STA.enableAnalytics();
            firstRun = false;
        } else {
            // Later runs rebuild only the network scene and queue step 7 again.
            networkScene.dispose();
            networkScene.init();
            requestStep(7);
        }
    }

    @Override
    public final void onConfirm() {
        STA.exitGame();
    }

    public final void resize(int width, int height) {
        Gdx.app.log(this.getClass().getSimpleName(), "SizeChanged:" + width
                + "," + height);
        for (int index = 0; index < listeners.length; index++) {
            if (listeners[index] != null) {
                listeners[index].resize(width, height);
            }
        }
    }

    public final void render(GameView glView) {

        if (switchPending) {
            if (startRequested) {
                switchPending = false;
                startRequested = false;
                addListener(new EntryScene());
                // Release builds go to step 8 instead of running initScene.
                if (BuildConfig.releaseBuild) {
                    requestStep(8);
                } else {
                    initScene();
                }
            }
        }       
        if (reinitRequested) {
            reinitRequested = false;
            initScene();
        }

        // Listeners added above are rendered in this same frame.
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null)
                listeners[i].render(glView);
        }
    }

    public final boolean longPress(float x, float y) {
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null)
                listeners[i].longPress(x, y);
        }
        return false;
    }

    public final boolean pan(float x, float y, float deltaX, float deltaY) {
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null)
                listeners[i].pan(x, y, deltaX, deltaY);
        }
        return false;
    }

    public final boolean fling(float velocityX, float velocityY,
            int button) {
        for (int index = 0; index < listeners.length; index++) {
            if (listeners[index] != null) {
                listeners[index]
                        .fling(velocityX, velocityY, button);
            }
        }
        return false;
    }

    public final boolean tap(float x, float y, int count,
            int button) {
        for (int index = 0; index < listeners.length; index++) {
            if (listeners[index] != null) {
                listeners[index].tap(x, y, count, button);
            }
        }
        return false;
    }

    public final boolean keyDown(int keycode) {
        InputState.keyDown(keycode);

        // Every listener receives the key even after one has claimed it; caught records whether
        // any did.
        boolean caught = false;
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null && listeners[i].keyDown(keycode)) {
                caught = true;
            }
        }

        // The back key always logs texture stats. The exit dialog appears only when no listener
        // claimed the key.
        if (keycode == Keys.BACK) {
            BinTexture.logStats();
            System.out.println("TextImageCount:" + TextImageCache.count);
        }

        if (!caught && keycode == Keys.BACK) {
            StageManager.dialog.show("确认", "确定要退出吗？", "确定", "取消", this);
        }

        // Always reports the key as handled.
        return true;
    }

    /**
     * Worked case: with currentStep 2 and step 4 queued, the call leaves previousStep 2,
     * currentStep 4 and pendingStep -1. leaveMode then lets the logo scene dispose its logos, and
     * LoadScene.changeMode starts the loader. With nothing queued, the method returns at once.
     */
    public final void changeMode() {
        if (pendingStep < 0) {
            return;
        }
        // Input state is reset and the stage emptied before the listeners run, so any changeMode
        // that wants actors on screen must add them again.
        InputState.reset();
        StageManager.clearStage();
        previousStep = currentStep;
        currentStep = pendingStep;
        pendingStep = -1;
        if (!stepPending) {
            stepPending = true;
            return;
        }
        // leaveMode runs after previousStep is updated, so listeners can test which step was left.
        leaveMode();
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].changeMode();
            }
        }
    }

    public final boolean keyUp(int keycode) {

        InputState.keyUp(keycode);
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].keyUp(keycode);
            }
        }
        return true;
    }

    public final boolean touchDown(int screenX, int screenY) {

        InputState.touchDown(screenX, screenY);
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].touchDown(screenX, screenY);
            }
        }
        // The overlay is fed only after every listener has seen the touch.
        if (overlay != null) {
            overlay.setTouch(screenX, screenY);
        }

        return false;
    }

    public final void leaveMode() {
        // Walks the slots from last to first, so the most recently registered scene leaves first.
        for (int i = listeners.length - 1; i >= 0; i--) {
            if (listeners[i] != null) {
                listeners[i].leaveMode();
            }
        }
    }

    public final boolean touchDragged(int screenX, int screenY) {
        InputState.touchDragged(screenX, screenY);
        for (int index = 0; index < listeners.length; index++) {
            if (listeners[index] != null) {
                listeners[index].touchDragged(screenX, screenY);
            }
        }
        if (overlay != null) {
            overlay.updateTouch(screenX, screenY);
        }

        return false;
    }

    public final void init() {
        // The used-image list is loaded before the resource lists are created.
        UsedImageLog.loadUsedImages();

        Resources.createResources();

        if (BuildConfig.buildType != BuildType.FullForDev) {
            BuildConfig.updateEnabled = false;
            addListener(new LogoScene());
            requestStep(2);
            addListener(new LoadScene(this));
        } else {
            switchPending = true;
        }

        // Registration makes onTick count ticks in tickCount.
        Ticker.register(this);
    }

    public final boolean touchUp(int screenX, int screenY) {
        InputState.touchUp(screenX, screenY);
        for (int index = 0; index < listeners.length; index++) {
            if (listeners[index] != null) {
                listeners[index].touchUp(screenX, screenY);
            }
        }
        if (overlay != null) {
            overlay.clearTouch();
        }
        return false;
    }

    /**
     * Disposes the scenes and clears their slots. Step state returns to 0 with nothing queued, the
     * next initScene is a first run again, and the used-image list is saved last.
     */
    public final void dispose() {
        Gdx.app.error("GSPlay", "dispose");
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].dispose();
                listeners[i] = null;
            }
        }

        BinFrame.disposeAll();
        
        BinTexture.disposeAll();

        pendingStep = -1;
        previousStep = -1;
        Resources.releaseResources();
        currentStep = 0;
        firstRun = true;
        TextImageCache.clear();
        UsedImageLog.saveUsedImages();
    }

    public final void pause() {
        Gdx.app.log(this.getClass().getSimpleName(), "onPause");
        // Frames and textures are paused and flushed before the listeners pause; resume reverses
        // the order and reloads them before the listeners resume.
        BinFrame.pauseAll();
        BinTexture.flushAll();
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].pause();
            }
        }
    }

    public final void resume() {
        Gdx.app.log(this.getClass().getSimpleName(), "onResume");
        BinFrame.resumeAll();
        BinTexture.reloadAll();
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].resume();
            }
        }
    }

    public final void update() {
        updateCount++;
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] != null) {
                listeners[i].update();
            }
        }
    }

    @Override
    public final void onTick() {
        tickCount++;
    }
}
