/*
 * Runs the whole start-up on the GL thread: logos to step 8, data copy and update file to step 10,
 * then login to network step 7. It then exits and restarts the activity in the same process, to
 * show the path works again once static state is reset. Each stage is awaited with
 * GlThread.framesUntil under its own frame limit.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.pelbedor.BinTexture;
import com.qihoopay.insdk.matrix.Matrix;
import com.tendcloud.tenddata.TalkingDataGA;

import device.GlThread;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import st.STA;

@RunWith(RobolectricTestRunner.class)
public class StartToNetworkSceneTest {
    private ActivityController<STA> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(STA.class).setup();
        GlThread.start(controller.get(), 800, 480);
    }

    /** Then the game is left and started again in the same process, and gets there again. */
    @Test
    public void copiesTheDataLogsInAndReachesTheNetworkScene() {
        reachTheNetworkScene();
        // exitGame posts its work, so idle runs it. Destroying the activity resets currentStep to
        // 0, which the second run starts from.
        STA.exitGame();
        GlThread.idle();
        controller.pause().stop().destroy();
        assertEquals(0, SceneManager.currentStep);
        // Builds a new activity and restarts the GL thread on it, as in setUp.
        start();
        reachTheNetworkScene();
    }

    private void reachTheNetworkScene() {
        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 8, 200));
        // The large limit covers copying the databases and writing bin/zz_update before step 10.
        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 10, 10000));
        assertTrue(Gdx.files.external(BinTexture.basePath + "database/clientuser.db").exists());
        assertTrue(Gdx.files.external(BinTexture.basePath + "bin/zz_update").exists());

        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 7, 50));
        // By step 7 a login with function_code 1 has produced a code, the network scene exists and
        // is among SceneManager's listeners, and analytics has been resumed.
        assertFalse(Qh360Sdk.authCode.isEmpty());
        assertEquals("login", 1, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertNotNull(SceneManager.networkScene);
        assertTrue("analytics on", TalkingDataGA.resumes > 0);
        assertTrue("registered", Arrays.asList(SceneManager.listeners).contains(SceneManager.networkScene));
    }
}
