package com.game.res.frames;

import com.game.graphics.BinFrame;

// SKELETON: issue 5 finishes this class.
public final class FrameCache {
    public static BinFrame getFrame(int atlas, int code) { throw new UnsupportedOperationException(); }
}
