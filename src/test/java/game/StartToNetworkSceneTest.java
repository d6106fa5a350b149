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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.STA;

@RunWith(RobolectricTestRunner.class)
public class StartToNetworkSceneTest {
    private STA sta;

    @Before
    public void start() {
        sta = Robolectric.buildActivity(STA.class).setup().get();
        GlThread.start(sta, 800, 480);
    }

    @Test
    public void copiesTheDataLogsInAndReachesTheNetworkScene() {
        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 8, 200));
        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 10, 10000));
        assertTrue(Gdx.files.external(BinTexture.basePath + "database/clientuser.db").exists());
        assertTrue(Gdx.files.external(BinTexture.basePath + "bin/zz_update").exists());

        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 7, 50));
        assertFalse(Qh360Sdk.channelCode.isEmpty());
        assertEquals("login", 1, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertNotNull(SceneManager.networkScene);
        assertTrue("analytics on", TalkingDataGA.resumes > 0);
    }
}
