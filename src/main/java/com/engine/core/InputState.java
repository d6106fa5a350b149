/*
 * Static input fields that the key and touch methods overwrite and that readers poll; reset puts
 * every field back to its starting value, with -1 meaning no key or no touch point yet.
 */
package com.engine.core;

/**
 * The current input state: the last key pressed and whether it is held, and the touch point.
 */
public final class InputState {
    public static int lastKey = -1;
    public static boolean keyHeld = false;
    public static int touchX = -1;
    public static int touchY = -1;
    public static boolean touching = false;

    public static void keyDown(int keycode) {
        lastKey = keycode;
        keyHeld = true;
    }

    public static void keyUp(int keycode) {
        // Only the last key pressed clears keyHeld, so pressing A, then B, then releasing B reads
        // not held even while A is still down.
        if (keycode == lastKey) {
            keyHeld = false;
        }
    }

    public static void touchDown(int x, int y) {
        touchX = x;
        touchY = y;
        touching = true;
    }

    public static void touchDragged(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public static void touchUp(int x, int y) {
        touchX = x;
        touchY = y;
        touching = false;
    }

    public static void reset() {
        lastKey = -1;
        keyHeld = false;
        touchX = -1;
        touchY = -1;
        touching = false;
    }
}
