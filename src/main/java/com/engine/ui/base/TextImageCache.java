package com.engine.ui.base;

// SKELETON: issue 5 finishes this class.
public final class TextImageCache {
    public static int count = 0;
    public static void clear() { }
}
