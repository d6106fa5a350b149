package com.engine.core.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.game.engine.android.AndroidHost;

import st.STA;

/**
 * The confirm dialog: an Android alert over the game at whatever step it is, with a title, a
 * text, an OK button that calls the listener's onConfirm and a cancel button; either button
 * closes it and the game goes on.
 */
public final class ConfirmDialog {
    /**
     * Shows the dialog on the UI thread, through AndroidHost.handler.
     */
    public void show(final String title, final String text, final String ok, final String cancel,
            final DialogListener listener) {
        AndroidHost.handler.post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(STA.instance).setTitle(title).setMessage(text)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onConfirm();
                            }
                        }).setNegativeButton(cancel, null).show();
            }
        });
    }
}
