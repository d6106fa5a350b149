/*
 * Android entry activity for a libGDX game. onCreate builds GameApp around a GameHost once and
 * stores itself in the static instance, which the static helpers use to finish, change volume and
 * start analytics. Lifecycle callbacks pass pause, resume and destroy on to Qh360Sdk, and also to
 * TalkingDataGA once enableAnalytics has run. Music volume is saved on pause and forced to 0 while
 * the window has no focus. It is put back from the saved value when focus returns, unless
 * SceneManager.currentStep is 10.
 */
package st;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.game.core.GameApp;
import com.game.core.PlatformType;
import com.tendcloud.tenddata.TalkingDataGA;

import game.AudioManager2;
import game.GameHost;
import game.Qh360Sdk;
import game.SceneManager;

public class STA extends AndroidApplication {
	/**
	 * Null until onCreate runs; volumeUp, volumeDown and enableAnalytics use it without a null
	 * check.
	 */
	public static Activity instance;
	public static final PlatformType platform = PlatformType.Android;

	private boolean created = false;
	private boolean hasFocus;

	/**
	 * Once set it stays true for the process, and from then on onPause and onResume report to
	 * TalkingDataGA.
	 */
	private static boolean analyticsEnabled = false;
	/**
	 * Last music volume read from AudioManager2, restored when the window regains focus.
	 */
	private static float volume = 0;

	private int apiLevel;
	private View view = null;

	public static void init() {
	}

	public static void exitGame() {
		Gdx.app.exit();
		if (instance != null) {
			instance.finish();
		}
	}

	public static void enableAnalytics() {
		analyticsEnabled = true;
		// Reports a resume at once so the current session is counted without waiting for the next
		// onResume.
		TalkingDataGA.onResume(instance);
	}

	public static void volumeUp() {
		AudioManager audio = (AudioManager) instance
				.getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		// After the system music stream changes, the cached volume is refreshed so a later focus
		// gain restores the new level.
		volume = AudioManager2.getMusicVolume();
	}

	public static void volumeDown() {
		AudioManager audio = (AudioManager) instance
				.getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		volume = AudioManager2.getMusicVolume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The created flag keeps initialization to a single run for each activity object.
		if (!created) {
			created = true;
			super.onCreate(savedInstanceState);

			initialize(new GameApp(new GameHost(this)));

			instance = this;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			apiLevel = android.os.Build.VERSION.SDK_INT;
			Gdx.app.log("this.getClass().getSimpleName()", "API Level ======= "
					+ apiLevel);
			Qh360Sdk.initSdk();
		}
	}

	@Override
	protected void onDestroy() {
		Gdx.app.log(this.getClass().getSimpleName(), "onDestroy");
		// SDK cleanup runs before the process is killed.
		Qh360Sdk.onDestroy();
		Process.killProcess(Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key except back returns true and is consumed here; back returns false and is left
		// to the default handling.
		boolean handled = true;
			System.out.println("keyCode:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			System.out.println("keyCode:" + keyCode);
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		if (AudioManager2.isMusicEnabled())
			volume = AudioManager2.getMusicVolume();
		Qh360Sdk.onPause();
		super.onPause();
		if (analyticsEnabled) {
			TalkingDataGA.onPause(this);
		}
	}

	@Override
	protected void onRestart() {
		Gdx.app.log("GSPlay", "11111111111111111111");
		super.onRestart();

		// Above API level 10, a restart also calls super.onResume directly.
		if (apiLevel > 10) {
			super.onResume();
		}

		// A restart without focus keeps music muted until focus comes back.
		if (!hasFocus) {
			AudioManager2.setMusicVolume(0);
		}
	}

	@Override
	protected void onResume() {
		Gdx.app.log("GSPlay", "222222222222222222222");
		Qh360Sdk.onResume();
		super.onResume();
		if (analyticsEnabled) {
			TalkingDataGA.onResume(this);
		}

		if (!hasFocus) {
			AudioManager2.setMusicVolume(0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Gdx.app.log("GSPlay", "hasFocus === " + hasFocus);
		this.hasFocus = hasFocus;
		// When currentStep is 10, gaining focus leaves the music volume where it is.
		if (hasFocus && SceneManager.currentStep != 10) {
			AudioManager2.setMusicVolume(volume);
		}
	}
}
