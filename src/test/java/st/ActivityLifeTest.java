package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.engine.core.StageManager;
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
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifeTest {
    private ActivityController<STA> controller;

    @Before
    public void startAtTheLogo() {
        controller = Robolectric.buildActivity(STA.class).setup();
        GlThread.start(controller.get(), 800, 480);
        GlThread.frame();
        assertEquals(2, SceneManager.currentStep);
    }

    @Test
    public void pauseDropsTheTexturesAndResumeBuildsThemAgain() {
        BinFrame logo = Resources.textures.items[1];
        assertNotNull(logo.image);
        STA.enableAnalytics();
        int reports = TalkingDataGA.pauses;

        controller.pause();
        assertNull(logo.image);
        assertEquals(reports + 1, TalkingDataGA.pauses);

        controller.resume();
        GlThread.frame();
        assertNotNull(logo.image);
        assertTrue(SceneManager.tickCount > 1);
    }

    @Test
    public void theBackKeyNoSceneClaimsAsksToExitAndOkEndsTheGame() {
        StageManager.createStage();
        StageManager.createDialog();
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));

        ((AndroidGraphics) controller.get().getGraphics()).getView().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GlThread.frame();
        Dialog dialog = null;
        for (Actor actor : StageManager.stage.getActors()) {
            if (actor instanceof Dialog) {
                dialog = (Dialog) actor;
            }
        }
        assertNotNull("the exit dialog shows", dialog);
        TextButton ok = (TextButton) dialog.getButtonTable().getChildren().first();
        ok.toggle();
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        assertEquals(0, SceneManager.currentStep);
        assertNull(Resources.textures);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
