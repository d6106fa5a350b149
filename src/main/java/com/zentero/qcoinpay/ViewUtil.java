package com.zentero.qcoinpay;

import android.content.Context;

// SKELETON: issue 9 finishes this class.
final class ViewUtil {
    static int dp(Context context, float dp) { return (int) dp; }
    static int generateId() { return 1; }
}
