package com.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelbedor.BinTexture;

// SKELETON: issue 5 finishes this class.
public final class BinFrame {
    public static Pixmap.Blending blending = Pixmap.Blending.None;
    public TextureRegion region;
    public int width;
    public int height;
    public Texture image;

    public static BinFrame createRaw(byte[] data, int off, int len, BinTexture owner, int index) { throw new UnsupportedOperationException(); }
    public static BinFrame createPure(byte[] data, int off, int len, BinTexture owner, int index) { throw new UnsupportedOperationException(); }
    public static BinFrame createGray(byte[] data, int off, int len, BinTexture owner, int index) { throw new UnsupportedOperationException(); }
    public static BinFrame load(String path) { throw new UnsupportedOperationException(); }
    public static void disposeAll() { }
    public static void pauseAll() { }
    public static void resumeAll() { }
    public void dispose() { }
    public void clear() { }
    public void flush() { }
    public void setAlpha(int alpha) { }
    public void setColor(int r, int g, int b, int a) { }
    public void setColor(Color color) { }
    public void setTint(int tint) { }
}
