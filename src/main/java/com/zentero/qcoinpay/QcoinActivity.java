package com.zentero.qcoinpay;

import android.app.Activity;

import java.util.HashMap;

// SKELETON: issue 9 finishes this class.
public class QcoinActivity extends Activity {
    PayLayout layout;

    void showMessage(String text) { }

    static boolean verifyParams(QcoinActivity activity, HashMap params) { return false; }

    static boolean isSupportBank(String supportBank) { return false; }
}
