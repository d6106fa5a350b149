/*
 * Starts the program under Robolectric, the Android host here: the game server and pay-info
 * server stand-ins listen on loopback, STA is created and resumed, GlThread runs its frames (the
 * count is the first argument), and each step change is printed. At step 8 the back key is
 * pressed and the exit dialog cancelled; the first 360 login is cancelled. Once the network scene
 * (step 7) is up, a person's input is played: the login button, a touch, the fight button with
 * its battle (a touch held during it, the fight button pressed again), the arena button with its
 * battle (the same, then back stops it), the pay button (the Q-coin pay screen shows the game's
 * order, then the back key closes it), the back key with the dialog cancelled; then the server
 * closes and a second login reconnects to the closed port. After the last frame the activity's
 * life is played: pause, resume, a restart without focus, keys, volume, the exit through the
 * dialog's OK and the end.
 */
package device;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import com.game.battle.BattleManager;
import com.qihoopay.insdk.matrix.Matrix;
import com.zentero.qcoinpay.QcoinActivity;

import game.AudioManager2;
import game.Qh360Sdk;
import game.SceneManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import server.GameServer;
import server.PayInfoServer;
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
    public void run() throws Exception {
        int frames = Integer.parseInt(System.getProperty("start.frames", "400"));
        Matrix.answerNextLogin("{\"errno\":-1,\"errmsg\":\"login cancelled\"}");
        System.setProperty("game.server.port", String.valueOf(GameServer.start(0)));
        System.setProperty("qcoinpay.server", PayInfoServer.start().url());
        ActivityController<STA> controller = Robolectric.buildActivity(STA.class).setup();
        STA sta = controller.get();
        System.out.println("STA created");
        GlThread.start(sta, 800, 480);
        int step = SceneManager.currentStep;
        System.out.println("step " + step);
        boolean played = false;
        boolean backAt8 = false;
        for (int i = 0; i < frames; i++) {
            GlThread.frame();
            if (SceneManager.currentStep != step) {
                step = SceneManager.currentStep;
                System.out.println("step " + step + " at frame " + i);
            }
            if (step == 8 && !backAt8) {
                backAt8 = true;
                back(sta, false);
            }
            if (step == 7 && !played && i + 60 < frames) {
                played = true;
                System.out.println("delta time at step 7: " + Gdx.graphics.getDeltaTime() + " s");
                GlThread.frames(20);
                InputProcessor input = Gdx.input.getInputProcessor();
                click(input, 400, 240); // login
                GlThread.frames(30);
                input.touchDown(400, 240, 0, 0);
                input.touchUp(400, 240, 0, 0);
                click(input, 720, 130); // fight
                playBattle(sta, input, false);
                click(input, 720, 210); // arena
                playBattle(sta, input, true);
                GlThread.frames(10);
                click(input, 720, 50); // pay
                GlThread.frames(3);
                showThePayScreen(sta);
                back(sta, false);
                GlThread.frames(3);
                GameServer.stop();
                GlThread.frames(10);
                Qh360Sdk.login();
                GlThread.frames(20);
            }
        }
        Gdx.app.log("Start", "ran " + frames + " frames, ticks " + SceneManager.tickCount);
        if (played) {
            playTheActivitysLife(controller);
        }
    }

    /**
     * Pause and resume, a restart with the window unfocused, keys, volume, then the exit the
     * dialog's OK makes and the activity's end.
     */
    private static void playTheActivitysLife(ActivityController<STA> controller) {
        AudioManager2.playMusic(0, true);
        GlThread.frame();
        controller.pause();
        controller.resume();
        GlThread.frame();
        controller.windowFocusChanged(false);
        controller.pause().stop().restart().resume();
        System.out.println("music volume after the restart: " + musicVolume());
        controller.windowFocusChanged(true);
        System.out.println("music volume with focus: " + musicVolume());
        GlThread.frame();
        STA sta = controller.get();
        System.out.println("onKeyDown back handled: " + sta.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        System.out.println("onKeyDown menu handled: " + sta.onKeyDown(KeyEvent.KEYCODE_MENU, null));
        AudioManager audio = (AudioManager) sta.getSystemService(Context.AUDIO_SERVICE);
        System.out.println("music stream " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        STA.volumeUp();
        System.out.println("volumeUp: music stream " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        STA.volumeDown();
        System.out.println("volumeDown: music stream " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        back(sta, true);
        controller.pause().stop().destroy();
        System.out.println("step " + SceneManager.currentStep + ", process killed: "
                + ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Presses the device's back key, then answers the exit dialog that shows: OK or cancel.
     */
    private static void back(STA sta, boolean ok) {
        View view = ((AndroidGraphics) sta.getGraphics()).getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GlThread.frame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("no exit dialog shows");
            return;
        }
        System.out.println("exit dialog shows: " + shadowOf(dialog).getTitle() + " / "
                + shadowOf(dialog).getMessage() + ", answered " + (ok ? "OK" : "cancel"));
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        GlThread.frame();
    }

    /** A touch on x, y of the screen, down and up, and a frame. */
    private static void click(InputProcessor input, int x, int y) {
        input.touchDown(x, y, 0, 0);
        input.touchUp(x, y, 0, 0);
        GlThread.frame();
    }

    /**
     * Plays frames while the battle the server answers plays, printing the states it goes
     * through. Once units fight, a touch is held for 20 frames (the HP banner shows), then the
     * fight button is pressed (no second battle starts) and, with back, the back key stops it.
     */
    private static void playBattle(STA sta, InputProcessor input, boolean back) {
        String states = "";
        int held = -1;
        boolean started = false;
        for (int frame = 0; frame < 3000; frame++) {
            GlThread.frame();
            BattleManager battle = battle();
            if (battle == null) {
                if (started) {
                    break;
                }
                continue;
            }
            started = true;
            int state = ReflectionHelpers.getField(battle, "state");
            if (!states.endsWith(state + " ")) {
                states += state + " ";
            }
            if (held < 0 && (state == 2 || state == 3)) {
                held = frame;
                input.touchDown(300, 300, 0, 0);
            } else if (held >= 0 && frame == held + 20) {
                System.out.println("HP banner while the touch is held: "
                        + ReflectionHelpers.getField(battle, "bannerShown"));
                input.touchUp(300, 300, 0, 0);
                click(input, 720, 130);
                if (back) {
                    back(sta, false);
                }
            }
        }
        System.out.println("battle states: " + states);
    }

    /**
     * The Q-coin pay screen that the game's pay started: the host makes the activity, its answer
     * is awaited and the texts it shows are printed; then the back key closes it.
     */
    private static void showThePayScreen(STA sta) throws InterruptedException {
        ActivityController<QcoinActivity> pay = Robolectric.buildActivity(QcoinActivity.class,
                shadowOf(sta).getNextStartedActivity()).setup();
        View screen = pay.get().getWindow().getDecorView();
        ArrayList<View> progress = new ArrayList<View>();
        for (int i = 0; i < 500 && (progress.isEmpty() || progress.get(0).isShown()); i++) {
            Thread.sleep(10);
            GlThread.idle();
            progress.clear();
            collect(screen, progress, ProgressBar.class);
        }
        ArrayList<View> texts = new ArrayList<View>();
        collect(screen, texts, TextView.class);
        StringBuilder shown = new StringBuilder();
        for (View text : texts) {
            if (text.isShown()) {
                shown.append(((TextView) text).getText()).append(" | ");
            }
        }
        System.out.println("Q-coin pay screen shows: " + shown);
        pay.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("the back key closes the pay screen: " + pay.get().isFinishing());
        pay.pause().stop().destroy();
    }

    /** The views of type under view, in drawing order. */
    private static void collect(View view, ArrayList<View> found, Class<?> type) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, type);
            }
        }
    }

    /** The battle the game logic plays (its Lua global BATTLE), or null. */
    private static BattleManager battle() {
        Object handler = ReflectionHelpers.getField(SceneManager.networkScene, "handler");
        Globals globals = ReflectionHelpers.getField(ReflectionHelpers.getField(handler, "state"), "globals");
        LuaValue battle = globals.get("BATTLE");
        return battle.isnil() ? null : (BattleManager) battle.touserdata();
    }

    private static float musicVolume() {
        Music music = ReflectionHelpers.getStaticField(AudioManager2.class, "currentMusic");
        return music.getVolume();
    }
}
