package com.zentero.qcoinpay;

import android.content.Context;

/**
 * Helpers for views built in code.
 */
final class ViewUtil {
	private static int nextId = 1;

	/** Converts dp to pixels on the context's screen. */
	static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** Returns a view id not given before. */
	static synchronized int generateId() {
		return nextId++;
	}
}
