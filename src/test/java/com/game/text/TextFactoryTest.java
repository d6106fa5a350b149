/*
 * Checks that TextFactory images are counted in TextImageCache until they are disposed or the
 * cache is cleared. It also checks that the bundled TrueType font has a glyph for each character
 * the game draws.
 */
package com.game.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.engine.ui.base.TextImageCache;
import com.game.graphics.BinFrame;
import com.pelbedor.BinTextureTest;

import game.CharsetTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFactoryTest {
    @Test
    public void textImagesAreCountedUntilCleared() {
        BinTextureTest.start();
        // Starts the count from zero so the counts below are exact.
        TextImageCache.clear();
        BinFrame red = TextFactory.createText("Hi", 24, 0xff0000);
        BinFrame twice = TextFactory.createText("Hi\uE000Hi", 24, -1);
        assertEquals(2 * red.width, twice.width);
        Pixmap pixels = red.image.getTextureData().consumePixmap();
        // The colour is given as 0xRRGGBB, and the pixmap reads it back as opaque RGBA.
        assertEquals(0xff0000ff, pixels.getPixel(3, red.height / 2));
        assertEquals(2, TextImageCache.count);

        twice.dispose();
        assertEquals(1, TextImageCache.count);
        // Clearing disposes the remaining image as well, leaving its frame without an image.
        TextImageCache.clear();
        assertEquals(0, TextImageCache.count);
        assertNull(red.image);
    }

    /** The font has a glyph for each character the painter asks for and the texts of steps 8 and 10. */
    @Test
    public void theFontHoldsTheGamesCharacters() {
        BinTextureTest.start();
        FreeType.Face face = FreeType.initFreeType().newFace(Gdx.files.internal("font/font_temp.ttf"), 0);
        String texts = CharsetTables.symbols + "加载中,请稍等...资料拷贝中，请稍等（不消耗流量）数据拷贝异常确认确定要退出吗？取消";
        for (char c : texts.toCharArray()) {
            // FreeType returns index 0 for a character the face lacks. The failing character is
            // the assertion's message.
            assertNotEquals(String.valueOf(c), 0, face.getCharIndex(c));
        }
        // Three glyphs at size 24 must make an image wider than 40.
        assertTrue(TextFactory.createText("加载中", 24, -1).width > 40);
    }
}
