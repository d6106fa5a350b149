package com.game.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.engine.ui.base.TextImageCache;
import com.game.graphics.BinFrame;

/**
 * Text images: a line of text that FreeType draws from font/font_temp.ttf into a frame of its
 * own.
 */
public final class TextFactory {
    private static FreeType.Face face;

    /**
     * A frame of text at size pixels in colour 0xRRGGBB (-1 is white), as wide as the text's
     * advances and as high as the font's line, counted in TextImageCache until it is disposed.
     * Characters the font lacks are left out.
     */
    public static BinFrame createText(String text, int size, int colour) {
        if (face == null) {
            face = FreeType.initFreeType().newFace(Gdx.files.internal("font/font_temp.ttf"), 0);
        }
        face.setPixelSizes(0, size);
        FreeType.SizeMetrics metrics = face.getSize().getMetrics();
        int ascender = FreeType.toInt(metrics.getAscender());
        int height = ascender - FreeType.toInt(metrics.getDescender());
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (face.getCharIndex(text.charAt(i)) != 0 && face.loadChar(text.charAt(i), FreeType.FT_LOAD_DEFAULT)) {
                width += FreeType.toInt(face.getGlyph().getAdvanceX());
            }
        }
        Color tint = colour == -1 ? Color.WHITE : new Color(colour << 8 | 0xff);
        Pixmap pixmap = new Pixmap(Math.max(width, 1), height, Pixmap.Format.RGBA8888);
        pixmap.setBlending(Pixmap.Blending.SourceOver);
        int pen = 0;
        for (int i = 0; i < text.length(); i++) {
            if (face.getCharIndex(text.charAt(i)) == 0 || !face.loadChar(text.charAt(i), FreeType.FT_LOAD_DEFAULT)) {
                continue;
            }
            FreeType.GlyphSlot slot = face.getGlyph();
            slot.renderGlyph(FreeType.FT_RENDER_MODE_NORMAL);
            FreeType.Bitmap bitmap = slot.getBitmap();
            if (bitmap.getWidth() > 0 && bitmap.getRows() > 0) {
                Pixmap glyph = bitmap.getPixmap(Pixmap.Format.RGBA8888, tint, 1);
                pixmap.drawPixmap(glyph, pen + slot.getBitmapLeft(), ascender - slot.getBitmapTop());
                glyph.dispose();
            }
            pen += FreeType.toInt(slot.getAdvanceX());
        }
        BinFrame frame = new BinFrame(pixmap, null);
        TextImageCache.add(frame);
        return frame;
    }
}
