package com.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.engine.ui.base.TextImageCache;
import com.pelbedor.BinTexture;

/**
 * One image to draw: a frame of a BIN file (its entry is an encoded PNG), an image file of the
 * assets or a text image. The frame keeps its pixels, so its GL texture can be dropped (pause, or
 * dispose of a frame a BinTexture caches) and built again from them when it is next drawn.
 */
public final class BinFrame {
    /**
     * The mode Pixmap#setBlending gets on each pixmap a frame is built into; it holds while frames
     * are built (PackedBinTexture.getFrameLinear sets SourceOver around its build).
     */
    public static Pixmap.Blending blending = Pixmap.Blending.None;

    /**
     * Every frame not yet cleared, walked by disposeAll, pauseAll and resumeAll.
     */
    private static final Array<BinFrame> live = new Array<BinFrame>();

    public TextureRegion region;
    public int width;
    public int height;
    /**
     * The GL texture, or null while it is dropped.
     */
    public Texture image;

    private Pixmap pixmap;
    private final BinTexture owner;
    private final Color color = new Color(Color.WHITE);

    /**
     * A frame over pixmap, which it then owns; owner is the BinTexture caching it, or null.
     */
    public BinFrame(Pixmap pixmap, BinTexture owner) {
        pixmap.setBlending(blending);
        this.pixmap = pixmap;
        this.owner = owner;
        width = pixmap.getWidth();
        height = pixmap.getHeight();
        image = new Texture(pixmap);
        region = new TextureRegion(image);
        live.add(this);
    }

    /**
     * Entry index of owner, the len bytes of data from off, as it is.
     */
    public static BinFrame createRaw(byte[] data, int off, int len, BinTexture owner, int index) {
        return new BinFrame(new Pixmap(data, off, len), owner);
    }

    /**
     * The entry's shape in one solid colour: white with the image's alpha, so that setColor or
     * setTint gives it its colour when drawn.
     */
    public static BinFrame createPure(byte[] data, int off, int len, BinTexture owner, int index) {
        return new BinFrame(recolour(new Pixmap(data, off, len), false), owner);
    }

    /**
     * The entry in grey: each pixel's luminance, with its alpha.
     */
    public static BinFrame createGray(byte[] data, int off, int len, BinTexture owner, int index) {
        return new BinFrame(recolour(new Pixmap(data, off, len), true), owner);
    }

    /**
     * An image file of the assets, such as "img/logores/1.png".
     */
    public static BinFrame load(String path) {
        return new BinFrame(new Pixmap(Gdx.files.internal(path)), null);
    }

    /**
     * Returns an RGBA8888 copy of source, each pixel grey (gray) or white, keeping its alpha, and
     * disposes source.
     */
    private static Pixmap recolour(Pixmap source, boolean gray) {
        Pixmap out = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
        out.setBlending(Pixmap.Blending.None);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgba = source.getPixel(x, y);
                int level = 255;
                if (gray) {
                    level = (299 * (rgba >>> 24) + 587 * ((rgba >>> 16) & 0xff)
                            + 114 * ((rgba >>> 8) & 0xff)) / 1000;
                }
                out.drawPixel(x, y, level << 24 | level << 16 | level << 8 | (rgba & 0xff));
            }
        }
        source.dispose();
        return out;
    }

    /**
     * Clears every live frame: all pixels and textures are freed.
     */
    public static void disposeAll() {
        while (live.size > 0) {
            live.peek().clear();
        }
    }

    /**
     * Drops the GL texture of every live frame, keeping the pixels for resumeAll.
     */
    public static void pauseAll() {
        for (BinFrame frame : live) {
            frame.flush();
        }
    }

    /**
     * Builds again the GL texture of every live frame whose texture was dropped.
     */
    public static void resumeAll() {
        for (BinFrame frame : live) {
            frame.getRegion();
        }
    }

    /**
     * The region to draw, its texture built again first if it was dropped; the new texture takes
     * the filter the old one had.
     */
    public TextureRegion getRegion() {
        if (image == null && pixmap != null) {
            Texture old = region.getTexture();
            image = new Texture(pixmap);
            image.setFilter(old.getMinFilter(), old.getMagFilter());
            region.setRegion(image);
        }
        return region;
    }

    /**
     * The colour the frame is drawn with (white by default).
     */
    public Color getColor() {
        return color;
    }

    /**
     * A frame a BinTexture caches only drops its GL texture, since the cache may hand it out
     * again; any other frame is cleared.
     */
    public void dispose() {
        if (owner != null) {
            flush();
        } else {
            clear();
        }
    }

    /**
     * Frees the texture and the pixels; the frame is no longer live and draws nothing.
     */
    public void clear() {
        flush();
        if (pixmap != null) {
            pixmap.dispose();
            pixmap = null;
        }
        live.removeValue(this, true);
        TextImageCache.remove(this);
    }

    /**
     * Drops the GL texture, keeping the pixels; the next draw builds it again.
     */
    public void flush() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    /**
     * alpha from 0 (clear) to 255 (opaque).
     */
    public void setAlpha(int alpha) {
        color.a = alpha / 255f;
    }

    /**
     * Components from 0 to 255; the frame's pixels are multiplied by them when drawn.
     */
    public void setColor(int r, int g, int b, int a) {
        color.set(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    /**
     * Grey level from 0 (black) to 255 (as it is) the frame's colour channels are multiplied by;
     * alpha is kept.
     */
    public void setTint(int tint) {
        color.r = color.g = color.b = tint / 255f;
    }
}
