/*
 * ConfirmDialog calls onConfirm when its OK button is pressed.
 */
package com.engine.core.dialog;

public interface DialogListener {
    void onConfirm();
}
