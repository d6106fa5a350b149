package game;

import app.build.BuildConfig;
import com.engine.core.StageManager;

import device.GlThread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;

import server.GameServer;
import st.STA;

/**
 * A NetworkScene at step 7 against the game server stand-in, with standard output (Lua's log
 * among it) captured: the setting of the network tests.
 */
public final class SceneRun {
    public static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final PrintStream console = System.out;
    public static NetworkScene scene;

    /** STA started, the assets' scripts, a stage, the server listening, channel code code1. */
    public static void start() throws Exception {
        GlThread.start(Robolectric.buildActivity(STA.class).setup().get(), 800, 480);
        BuildConfig.updateEnabled = false;
        SceneManager.currentStep = 7;
        StageManager.createStage();
        StageManager.scaleX = 1;
        StageManager.scaleY = 1;
        Qh360Sdk.channelCode = "code1";
        System.setProperty("game.server.port", String.valueOf(GameServer.start(0)));
        log.reset();
        System.setOut(new PrintStream(log, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        scene = new NetworkScene();
    }

    public static void stop() throws Exception {
        System.setOut(console);
        GameServer.stop();
    }

    public static boolean logged(String text) {
        return log.toString().contains(text);
    }

    /** Renders frames until the log holds text, for about five seconds at most. */
    public static boolean renderUntil(String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !logged(text); i++) {
            scene.render(new GameView());
            GlThread.idle();
            Thread.sleep(5);
        }
        return logged(text);
    }
}
