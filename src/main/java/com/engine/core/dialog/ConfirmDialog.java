package com.engine.core.dialog;

// SKELETON: issue 5 finishes this class.
public final class ConfirmDialog {
    public void show(String title, String text, String ok, String cancel, DialogListener listener) { }
}
