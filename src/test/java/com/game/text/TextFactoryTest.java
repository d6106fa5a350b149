package com.game.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.Pixmap;
import com.engine.ui.base.TextImageCache;
import com.game.graphics.BinFrame;
import com.pelbedor.BinTextureTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFactoryTest {
    @Test
    public void textImagesAreCountedUntilCleared() {
        BinTextureTest.start();
        TextImageCache.clear();
        BinFrame red = TextFactory.createText("Hi", 24, 0xff0000);
        BinFrame twice = TextFactory.createText("Hi速Hi", 24, -1);
        assertEquals(2 * red.width, twice.width);
        Pixmap pixels = red.image.getTextureData().consumePixmap();
        assertEquals(0xff0000ff, pixels.getPixel(3, red.height / 2));
        assertEquals(2, TextImageCache.count);

        twice.dispose();
        assertEquals(1, TextImageCache.count);
        TextImageCache.clear();
        assertEquals(0, TextImageCache.count);
        assertNull(red.image);
    }
}
