package com.game.text;

import com.game.graphics.BinFrame;

// SKELETON: issue 5 finishes this class.
public final class TextFactory {
    public static BinFrame createText(String text, int size, int colour) { throw new UnsupportedOperationException(); }
}
