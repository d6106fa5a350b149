package com.engine.core.res;

import com.game.graphics.BinFrame;

// SKELETON: issue 5 finishes this class.
public final class FrameList {
    public BinFrame[] items = new BinFrame[64];
    public void remove(int id) { }
    public void clear() { }
}
