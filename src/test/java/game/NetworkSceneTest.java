package game;

import static game.SceneRun.log;
import static game.SceneRun.logged;
import static game.SceneRun.renderUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.core.StageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkSceneTest {
    private NetworkScene scene;

    @Before
    public void start() throws Exception {
        SceneRun.start();
        scene = SceneRun.scene;
    }

    @After
    public void stop() throws Exception {
        SceneRun.stop();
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

        SceneRun.scene = new NetworkScene();
        SceneRun.scene.init();
        assertTrue(renderUntil("Lua onConnectResult false"));
    }
}
