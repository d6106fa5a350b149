/*
 * Drives NetworkScene end to end: its Lua scripts connect over a socket to GameServer on a free
 * port. Scripts and server are observed only through what they print. renderUntil pumps frames and
 * the GL thread's queue until an expected line appears, which is how every asynchronous answer is
 * awaited. battle reaches through reflection into the scene's Lua state to read the BATTLE object.
 * Static state (SceneManager's step, Qh360Sdk.authCode, StageManager's scale, Matrix.lastIntent)
 * is set in start and changed by some tests, and stop puts System.out back and stops the server.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.build.BuildConfig;
import com.engine.core.StageManager;
import com.engine.ui.base.TextImageCache;
import com.qihoopay.insdk.matrix.Matrix;
import com.zentero.qcoinpay.QcoinActivity;

import device.GlThread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;
import server.PayInfoServer;
import st.STA;

/**
 * A NetworkScene at step 7 against the game server stand-in, with standard output (Lua's log
 * among it) captured; its buttons are on the stage as the step puts them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSceneTest {
    /**
     * Collects every byte printed after start, so that logged can search the whole run so far.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The original standard output, which keeps echoing what is captured and is restored in stop.
     */
    private final PrintStream console = System.out;
    private NetworkScene scene;
    private GameView view;

    /**
     * STA started, the assets' scripts, the databases copied, a stage, the sounds, the server
     * listening, channel code code1.
     */
    @Before
    public void start() throws Exception {
        GlThread.start(Robolectric.buildActivity(STA.class).setup().get(), 800, 480);
        AssetCopier.copy("database/clientdata.db", true);
        AssetCopier.copy("database/clientres.db", true);
        BuildConfig.updateEnabled = false;
        AudioManager2.loadAll();
        SceneManager.currentStep = 7;
        StageManager.createStage();
        // A scale of 1 makes the screen points given to click the stage's own points. Only the
        // touch test changes it.
        StageManager.scaleX = 1;
        StageManager.scaleY = 1;
        Qh360Sdk.authCode = "code1";
        // Port 0 lets GameServer take a free port. The port it reports reaches the scene through
        // the game.server.port property.
        System.setProperty("game.server.port", String.valueOf(GameServer.start(0)));
        // Each block the captured stream writes goes to the buffer and is echoed to the saved
        // console. The true argument turns on autoflush.
        System.setOut(new PrintStream(log, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        scene = new NetworkScene();
        view = new GameView();
    }

    /** init, then the step's changeMode, which puts the panel on the stage. */
    private void enter() {
        scene.init();
        scene.changeMode();
    }

    /** A touch down and up at x, y of the screen, which the stage takes first. */
    private void click(int x, int y) {
        StageManager.stage.touchDown(x, y, 0, 0);
        StageManager.stage.touchUp(x, y, 0, 0);
    }

    @After
    public void stop() throws Exception {
        System.setOut(console);
        GameServer.stop();
    }

    private boolean logged(String text) {
        // Searches the whole buffer, so a line printed earlier in the test still matches. Order is
        // checked with indexOf where it matters.
        return log.toString().contains(text);
    }

    /** Renders frames until the log holds text, 3000 at most (a battle's length). */
    private boolean renderUntil(String text) throws InterruptedException {
        return renderUntil(() -> logged(text));
    }

    private boolean renderUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass renders, runs the GL thread's queued work and sleeps 2 ms, giving the server
        // and socket time to answer. 3000 passes sleep about six seconds in all.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            scene.render(view);
            GlThread.idle();
            Thread.sleep(2);
        }
        // Checked once more after the loop, so a condition met on the last frame still counts. A
        // condition never met after 3000 frames gives false.
        return done.getAsBoolean();
    }

    /** A field of the battle the scripts play (their global BATTLE). */
    private <T> T battle(String field) {
        // The chain runs from the scene's handler to its state to the LuaJ Globals. BATTLE's
        // userdata is the Java object whose field is read.
        Object lua = ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "handler"), "state");
        Globals globals = ReflectionHelpers.getField(lua, "globals");
        return ReflectionHelpers.getField(globals.get("BATTLE").touserdata(), field);
    }

    private boolean dialogShows() {
        // Idling first lets a dialog posted to the main looper actually show before it is looked
        // up.
        GlThread.idle();
        return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
    }

    @Test
    public void luaConnectsSendsTheAuthCodeAndReceivesTheAnswer() throws Exception {
        enter();
        // Three children, because a code is already present and no login button is needed.
        assertEquals("pay, fight, arena; no login button", 3, scene.network.getChildren().size);
        assertTrue(logged("Lua init Chunnel=QH360 QH360ACODE=code1"));
        assertTrue(renderUntil("Lua onReceive login 1001 player1001"));
        assertTrue(logged("Lua onConnectResult true"));
        assertTrue(logged("GameServer received: auth code1"));
    }

    @Test
    public void touchesAreScaledAndThoseOfOtherStepsWaitForStep7AndBackAsksToExit() throws Exception {
        scene.init();
        StageManager.scaleX = 2;
        StageManager.scaleY = 1.5f;
        // With scaleX 2 and scaleY 1.5, the point 401, 300 reaches Lua as 200, 200: 401 / 2 is
        // 200.5, which arrives as 200, and 300 / 1.5 is 200.
        scene.touchDown(401, 300);
        assertTrue(renderUntil("Lua touchDown 200 200"));

        // At step 10 the drag and up are held, not dropped. Nothing reaches Lua on that render.
        // Back at step 7, one render delivers both in order, scaled to 50, 100 and 30, 60.
        SceneManager.currentStep = 10;
        scene.touchDragged(100, 150);
        scene.touchUp(60, 90);
        scene.render(view);
        assertFalse(logged("Lua touchDragged"));
        SceneManager.currentStep = 7;
        scene.render(view);
        String s = log.toString();
        int dragged = s.indexOf("Lua touchDragged 50 100");
        assertTrue(dragged > 0 && s.indexOf("Lua touchUp 30 60") > dragged);

        // 4 is Android's back key code. keyDown returns true to claim it, and the script's onBack
        // shows the exit dialog.
        assertTrue("claimed", scene.keyDown(4));
        assertTrue(logged("Lua onBack"));
        assertTrue("the script shows the exit dialog", dialogShows());
    }

    @Test
    public void aClosingServerReachesOnDisconnectedAndAClosedPortFailsTheConnect() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login"));
        // Stopping the server closes the live socket, which the scripts report as onDisconnected.
        // A new scene then finds the port closed and gets onConnectResult false.
        GameServer.stop();
        assertTrue(renderUntil("Lua onDisconnected"));

        scene = new NetworkScene();
        scene.init();
        assertTrue(renderUntil("Lua onConnectResult false"));
    }

    @Test
    public void thePayButtonOpensTheQcoinPayScreenWithTheGamesOrder() throws Exception {
        // The pay screen reads its data from this server, whose address reaches it through the
        // qcoinpay.server property.
        PayInfoServer payInfo = PayInfoServer.start();
        System.setProperty("qcoinpay.server", payInfo.url());
        enter();
        assertTrue(renderUntil("Lua onReceive login 1001 player1001"));
        // Taken just before the click, so the order's trailing seconds can be required to be at
        // most one second later.
        long seconds = System.currentTimeMillis() / 1000;
        // At scale 1 this point is the pay button.
        click(720, 50);
        GlThread.idle();

        Intent pay = Matrix.lastIntent;
        assertEquals(2, pay.getIntExtra("function_code", 0));
        String order = pay.getStringExtra("app_order_id");
        // The order id is qh#1#, then the player id 1001 from the login answer, then the seconds.
        assertTrue(order, order.matches("qh#1#1001#\\d+"));
        assertTrue(Long.parseLong(order.substring(order.lastIndexOf('#') + 1)) - seconds <= 1);
        assertEquals("player1001", pay.getStringExtra("app_user_name"));
        assertEquals("code1", pay.getStringExtra("access_token"));
        // A second idle lets Matrix's posted unpaid answer reach the game's callback, which prints
        // the PayCallback line.
        GlThread.idle();
        assertTrue(logged("PayCallback data is {\"error_code\":1"));

        // Matrix started QcoinActivity with the pay intent's extras. The screen is built here from
        // that recorded intent.
        Intent started = shadowOf(STA.instance).getNextStartedActivity();
        QcoinActivity screen = Robolectric.buildActivity(QcoinActivity.class, started).setup().get();
        ArrayList<View> shown = new ArrayList<View>();
        // Polls up to 500 times, 10 ms apart (about five seconds), until the balance text shows.
        // The screen fills in from the pay info server, so the text appears only later.
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            GlThread.idle();
            screen.getWindow().getDecorView().findViewsWithText(shown, "Q币余额：50.00", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals("the balance shows", 1, shown.size());
        // findViewsWithText adds to shown, so the three texts found here join the one balance
        // view, making four.
        for (String text : new String[] {"自由充值", "0.10", "使用Q币余额支付"}) {
            screen.getWindow().getDecorView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals("the title, the amount and the state's tip show", 4, shown.size());
        payInfo.stop();
    }

    @Test
    public void aCancelledLoginSendsNoCodeAndShowsTheLoginButton() throws Exception {
        // An empty code is how a cancelled login leaves Qh360Sdk.
        Qh360Sdk.authCode = "";
        enter();
        assertTrue(renderUntil("Lua onConnectResult true"));
        // No line containing auth means no code was sent to the server.
        assertFalse(logged("auth"));
        // The login button joins pay, fight and arena.
        assertEquals(4, scene.network.getChildren().size);
        // Fight without a code is refused by the script, which only prints that it is not signed
        // in.
        click(720, 130);
        assertTrue(logged("Lua not signed in"));
        // The middle of the 800 by 480 screen is the login button. Its login reaches Matrix with
        // function_code 1, and the answer requests a reinit.
        click(400, 240);
        GlThread.idle();
        assertEquals("a login", 1, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertTrue("its answer reinitialises", SceneManager.reinitRequested);
    }

    @Test
    public void theFightButtonPlaysTheServersBattleToItsEndAndTheServerLogsTheResult() throws Exception {
        enter();
        assertTrue(renderUntil("Lua onReceive login 1001"));
        // Recorded before the battle. Seeing the same count afterwards shows every text image the
        // battle made was released.
        int texts = TextImageCache.count;
        click(720, 130);
        assertTrue(renderUntil("Lua battle pve starts, result "));
        // Takes the single digit after "result " from the whole log, with (?s) letting .* cross
        // lines. The server must later print the same value.
        String result = log.toString().replaceAll("(?s).*battle pve starts, result (\\d).*", "$1");
        assertTrue(renderUntil("Lua battle finished"));
        assertTrue(renderUntil("GameServer: player1001 battle result " + result));
        assertEquals("the battle's images are freed", texts, TextImageCache.count);
    }

    @Test
    public void inAnArenaBattleAHeldTouchShowsTheBannerTheButtonsStartNoOtherAndBackStopsIt()
            throws Exception {
        enter();
        assertTrue(renderUntil("Lua onReceive login 1001"));
        click(720, 210);
        assertTrue(renderUntil("Lua battle pvp starts"));
        assertTrue(logged("GameServer answers: pvp 0 "));
        // Touching is tried only once the battle's state field is 2 or 3.
        assertTrue(renderUntil(() -> this.<Integer>battle("state") == 2 || this.<Integer>battle("state") == 3));
        scene.touchDown(300, 300);
        scene.render(view);
        assertTrue(this.<Boolean>battle("bannerShown"));
        scene.touchUp(300, 300);
        scene.render(view);
        assertFalse(this.<Boolean>battle("bannerShown"));
        // A fight while the arena battle plays is refused by the script.
        click(720, 130);
        assertTrue(logged("Lua a battle is playing"));
        // Back during a battle stops it instead of opening the exit dialog, and the server still
        // receives a result.
        scene.keyDown(4);
        assertTrue(logged("stopBattle"));
        assertFalse(dialogShows());
        assertTrue(renderUntil("GameServer: player1001 battle result"));
    }

    @Test
    public void reinitClosesTheOldConnectionAndSignsInWithTheNewCode() throws Exception {
        scene.init();
        assertTrue(renderUntil("Lua onReceive login 1001"));
        // Set before dispose and init, so the new connection signs in with code2 and becomes
        // player 1002, while the server sees the old client leave.
        Qh360Sdk.authCode = "code2";
        scene.dispose();
        scene.init();
        assertTrue(logged("QH360ACODE=code2"));
        assertTrue(renderUntil("Lua onReceive login 1002 player1002"));
        assertTrue(renderUntil("GameServer: client gone"));
    }
}
