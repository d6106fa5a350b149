package com.zentero.framework;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public final class LogUtil {
	/** Logs an error with its throwable. */
	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
