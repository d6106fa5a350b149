/*
 * Stand-in for the TalkingData analytics SDK (not served): it records the reports it gets and
 * sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public final class TalkingDataGA {
    public static int resumes = 0;
    public static int pauses = 0;

    public static void onResume(Context context) {
        resumes++;
        System.out.println("TalkingDataGA.onResume");
    }

    public static void onPause(Context context) {
        pauses++;
        System.out.println("TalkingDataGA.onPause");
    }
}
