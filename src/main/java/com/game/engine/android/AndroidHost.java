package com.game.engine.android;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Ties the game to its Android activity. handler runs posted work on the UI thread, where the
 * SDK calls must run.
 */
public class AndroidHost {
    public static Handler handler;
    public final AndroidApplication app;

    public AndroidHost(AndroidApplication app) {
        this.app = app;
        handler = new Handler(Looper.getMainLooper());
    }

}
