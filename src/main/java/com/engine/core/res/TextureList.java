package com.engine.core.res;

import com.pelbedor.BinTexture;

// SKELETON: issue 5 finishes this class.
public final class TextureList {
    public BinTexture[] items = new BinTexture[64];
    public void clear() { }
}
