package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.build.BuildConfig;
import com.engine.core.StageManager;
import com.qihoopay.insdk.matrix.Matrix;

import device.GlThread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;
import st.STA;

/**
 * A NetworkScene at step 7 against the game server stand-in, with standard output (Lua's log
 * among it) captured.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSceneTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private NetworkScene scene;

    /** STA started, the assets' scripts, a stage, the server listening, channel code code1. */
    @Before
    public void start() throws Exception {
        GlThread.start(Robolectric.buildActivity(STA.class).setup().get(), 800, 480);
        BuildConfig.updateEnabled = false;
        SceneManager.currentStep = 7;
        StageManager.createStage();
        StageManager.scaleX = 1;
        StageManager.scaleY = 1;
        Qh360Sdk.channelCode = "code1";
        System.setProperty("game.server.port", String.valueOf(GameServer.start(0)));
        System.setOut(new PrintStream(log, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        scene = new NetworkScene();
    }

    @After
    public void stop() throws Exception {
        System.setOut(console);
        GameServer.stop();
    }

    private boolean logged(String text) {
        return log.toString().contains(text);
    }

    /** Renders frames until the log holds text, for about five seconds at most. */
    private boolean renderUntil(String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !logged(text); i++) {
            scene.render(new GameView());
            GlThread.idle();
            Thread.sleep(5);
        }
        return logged(text);
    }

    @Test
    public void luaConnectsSendsTheAuthCodeAndReceivesTheAnswer() throws Exception {
        scene.init();
        assertTrue(logged("Lua init Chunnel=QH360 QH360ACODE=code1"));
        assertTrue(renderUntil("Lua onReceive login 1001 player1001"));
        assertTrue(logged("Lua onConnectResult true"));
        assertTrue(logged("GameServer received: auth code1"));
    }

    @Test
    public void touchesAreScaledAndThoseOfOtherStepsWaitForStep7AndBackGoesToLua() throws Exception {
        scene.init();
        StageManager.scaleX = 2;
        StageManager.scaleY = 1.5f;
        scene.touchDown(401, 300);
        assertTrue(renderUntil("Lua touchDown 200 200"));

        SceneManager.currentStep = 10;
        scene.touchDragged(100, 150);
        scene.touchUp(60, 90);
        scene.render(new GameView());
        assertFalse(logged("Lua touchDragged"));
        SceneManager.currentStep = 7;
        scene.render(new GameView());
        String s = log.toString();
        int dragged = s.indexOf("Lua touchDragged 50 100");
        assertTrue(dragged > 0 && s.indexOf("Lua touchUp 30 60") > dragged);

        assertTrue("claimed: no exit dialog", scene.keyDown(4));
        assertTrue(logged("Lua onBack"));
    }

    @Test
    public void aClosingServerReachesOnDisconnectedAndAClosedPortFailsTheConnect() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login"));
        GameServer.stop();
        assertTrue(renderUntil("Lua onDisconnected"));

        scene = new NetworkScene();
        scene.init();
        assertTrue(renderUntil("Lua onConnectResult false"));
    }

    @Test
    public void luaPayReachesTheSdkWithTheOrderId() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login 1001 player1001"));
        long seconds = System.currentTimeMillis() / 1000;
        scene.touchUp(750, 40);
        scene.render(new GameView());
        GlThread.idle();

        Intent pay = Matrix.lastIntent;
        assertEquals(2, pay.getIntExtra("function_code", 0));
        String order = pay.getStringExtra("app_order_id");
        assertTrue(order, order.matches("qh#1#1001#\\d+"));
        assertTrue(Long.parseLong(order.substring(order.lastIndexOf('#') + 1)) - seconds <= 1);
        assertEquals("player1001", pay.getStringExtra("app_user_name"));
        assertEquals("code1", pay.getStringExtra("access_token"));
        GlThread.idle();
        assertTrue(logged("PayCallback data is {\"error_code\":1"));
    }

    @Test
    public void reinitClosesTheOldConnectionAndSignsInWithTheNewCode() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login 1001"));
        Qh360Sdk.channelCode = "code2";
        scene.dispose();
        scene.init();
        assertTrue(logged("QH360ACODE=code2"));
        assertTrue(renderUntil("Lua onReceive login 1002 player1002"));
        assertTrue(renderUntil("GameServer: client gone"));
    }
}
