/*
 * Follows STA through its Android lifecycle from the logo step, 2. Pause drops texture images and
 * reports to analytics, and resume rebuilds them on the next frame. The back key's exit dialog
 * either lets the game go on or ends it, after which destroy clears static state and kills the
 * process. ActivityController makes the lifecycle calls, and GlThread.frame runs one frame so each
 * call's effect can be seen.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.game.graphics.BinFrame;
import com.tendcloud.tenddata.TalkingDataGA;

import device.GlThread;
import game.Resources;
import game.SceneManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifeTest {
    private ActivityController<STA> controller;

    @Before
    public void startAtTheLogo() {
        controller = Robolectric.buildActivity(STA.class).setup();
        GlThread.start(controller.get(), 800, 480);
        GlThread.frame();
        // A single frame after start is enough to reach the logo step.
        assertEquals(2, SceneManager.currentStep);
    }

    @Test
    public void pauseDropsTheTexturesAndResumeBuildsThemAgain() {
        // Slot 1 holds a logo frame whose image must vanish on pause and return after resume.
        BinFrame logo = Resources.textures.items[1];
        assertNotNull(logo.image);
        // Analytics is switched on first so that pause reports. The count is read afterwards and
        // must rise by exactly one.
        STA.enableAnalytics();
        int reports = TalkingDataGA.pauses;

        controller.pause();
        assertNull(logo.image);
        assertEquals(reports + 1, TalkingDataGA.pauses);

        controller.resume();
        GlThread.frame();
        assertNotNull(logo.image);
        // A tick count above 1 shows frames kept running after resume.
        assertTrue(SceneManager.tickCount > 1);
    }

    @Test
    public void theBackKeyAtTheLogoAsksToExitCancelGoesOnAndOkEndsTheGame() {
        // The volume-up key is claimed by onKeyDown.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        AlertDialog dialog = pressBack();
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage());
        // The negative button closes the dialog and leaves the activity running at step 2.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GlThread.frame();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());
        assertEquals(2, SceneManager.currentStep);

        // The positive button finishes the activity. Destroy then resets the step to 0, nulls
        // Resources.textures and kills the process.
        pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GlThread.idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(0, SceneManager.currentStep);
        assertNull(Resources.textures);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A device's back key, then the frame that handles it; answers the dialog that shows. */
    private AlertDialog pressBack() {
        ((AndroidGraphics) controller.get().getGraphics()).getView().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The key goes to libGDX's view, and only the next frame handles it and opens the dialog.
        GlThread.frame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the exit dialog shows", dialog != null && dialog.isShowing());
        return dialog;
    }
}
