/*
 * Starts the program under Robolectric, the Android host here: STA is created and resumed,
 * GlThread runs its frames (the count is the first argument), and each step change is printed.
 */
package device;

import com.badlogic.gdx.Gdx;

import game.SceneManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.STA;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("start.frames", args.length > 0 ? args[0] : "400");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        int frames = Integer.parseInt(System.getProperty("start.frames", "400"));
        STA sta = Robolectric.buildActivity(STA.class).setup().get();
        System.out.println("STA created");
        GlThread.start(sta, 800, 480);
        int step = SceneManager.currentStep;
        System.out.println("step " + step);
        for (int i = 0; i < frames; i++) {
            GlThread.frame();
            if (SceneManager.currentStep != step) {
                step = SceneManager.currentStep;
                System.out.println("step " + step + " at frame " + i);
            }
        }
        Gdx.app.log("Start", "ran " + frames + " frames");
    }
}
