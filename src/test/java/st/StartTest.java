/*
 * Follows a cold start from creating STA, through the logo step 2, to the entry step 8. It checks
 * that Matrix answered initSdk, that every icon in Qh360Sdk.iconFiles was loaded into
 * Resources.textures, and that an EntryScene joined SceneManager's listeners.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import device.GlThread;
import game.EntryScene;
import game.Qh360Sdk;
import game.Resources;
import game.SceneManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheLogosThenRequestsTheEntryStep() {
        STA sta = Robolectric.buildActivity(STA.class).setup().get();
        GlThread.start(sta, 800, 480);
        assertTrue("the SDK stand-in answered initSdk", SceneManager.startRequested);

        GlThread.frame();
        assertEquals(2, SceneManager.currentStep);
        for (int i = 0; i < Qh360Sdk.iconFiles.length; i++) {
            assertNotNull("logo " + i + " loaded from img/logores", Resources.textures.items[i]);
        }

        assertTrue(GlThread.framesUntil(() -> SceneManager.currentStep == 8, 200));
        // Frames advance with a delta of 0.016 seconds, give or take 0.001.
        assertEquals("a frame takes a device's time", 0.016f, Gdx.graphics.getDeltaTime(), 0.001f);
        // By step 8 the logo index has reached 3.
        assertEquals(3, Qh360Sdk.logoIndex);
        assertTrue(Arrays.stream(SceneManager.listeners).anyMatch(s -> s instanceof EntryScene));
    }
}
