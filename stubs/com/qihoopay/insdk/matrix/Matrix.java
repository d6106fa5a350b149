/*
 * Stand-in for the 360 game SDK (sign-in and billing, not served). It answers on the UI thread
 * as the SDK does: init answers at once; a login (function_code 1) answers an authorization
 * code; a pay (function_code 2) opens the Q-coin pay screen (QcoinActivity) with the pay
 * intent's extras, as the SDK opens its pay screen, and answers unpaid. Only a test's own call to
 * answerNextLogin may change the login answer. The notify address of a pay is kept, never called.
 */
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.zentero.qcoinpay.QcoinActivity;

import java.util.UUID;

public final class Matrix {
    /** The last intent handed to invokeActivity, as the SDK received it. */
    public static Intent lastIntent;
    private static boolean nextLoginSet = false;
    private static String nextLogin;

    /** For tests: the next login answers data as given (null, an error, malformed JSON). */
    public static void answerNextLogin(String data) {
        nextLoginSet = true;
        nextLogin = data;
    }

    public static void init(Context context, boolean landscape, IDispatcherCallback callback) {
        System.out.println("Matrix.init");
        answer(callback, "{\"errno\":0}");
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        lastIntent = intent;
        int functionCode = intent.getIntExtra("function_code", 0);
        System.out.println("Matrix.invokeActivity function_code=" + functionCode);
        if (functionCode == 1) {
            String data = "{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}";
            if (nextLoginSet) {
                data = nextLogin;
                nextLoginSet = false;
            }
            answer(callback, data);
        } else if (functionCode == 2) {
            System.out.println("Matrix pay order " + intent.getStringExtra("app_order_id") + " notify "
                    + intent.getStringExtra("notify_uri") + " (not called)");
            context.startActivity(new Intent(context, QcoinActivity.class).putExtras(intent));
            answer(callback, "{\"error_code\":1,\"error_msg\":\"unpaid\",\"app_order_id\":\""
                    + intent.getStringExtra("app_order_id") + "\"}");
        }
    }

    private static void answer(final IDispatcherCallback callback, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                System.out.println("Matrix answers: " + data);
                callback.onFinished(data);
            }
        });
    }
}
