/*
 * Checks BinFrame's three decoders on a 3 by 2 PNG of colour 0x3366997f. It also checks the global
 * pause, resume and dispose calls on two kinds of frame: one cached by a BinTexture and one loaded
 * on its own from a file path.
 */
package com.game.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.pelbedor.BinTexture;
import com.pelbedor.BinTextureTest;
import com.pelbedor.FileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinFrameTest {
    private byte[] image;

    @Before
    public void setUp() throws Exception {
        BinTextureTest.start();
        image = BinTextureTest.png(3, 2, 0x3366997f);
    }

    @Test
    public void createsRawPureAndGrayFrames() throws Exception {
        // The PNG sits after four spare bytes, so the decoders must honour offset 4 and the given
        // length.
        byte[] data = new byte[image.length + 4];
        System.arraycopy(image, 0, data, 4, image.length);
        BinFrame raw = BinFrame.createRaw(data, 4, image.length, null, 0);
        BinFrame pure = BinFrame.createPure(data, 4, image.length, null, 0);
        BinFrame gray = BinFrame.createGray(data, 4, image.length, null, 0);

        for (BinFrame frame : new BinFrame[] {raw, pure, gray}) {
            assertEquals(3, frame.width);
            assertEquals(2, frame.height);
        }
        assertEquals(0x3366997f, pixel(raw));
        // The shape in white, alpha kept; grey is the luminance (0.299 R + 0.587 G + 0.114 B).
        assertEquals(0xffffff7f, pixel(pure));
        // With R 0x33, G 0x66 and B 0x99: 0.299·51 + 0.587·102 + 0.114·153 ≈ 92.6, kept as 92,
        // which is 0x5c. Alpha stays 0x7f.
        assertEquals(0x5c5c5c7f, pixel(gray));
    }

    @Test
    public void pauseResumeAndDisposeReachLiveFrames() throws Exception {
        BinTextureTest.write("f", BinTextureTest.bin(0, 0, image));
        BinFrame cached = BinTexture.load("f", FileType.external).getFrame(0);
        // This filter has to survive the pause and resume, as checked below.
        cached.image.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        BinFrame own = BinFrame.load("img/logores/1.png");

        // Pausing drops the image of both frames, and resuming brings both back.
        BinFrame.pauseAll();
        assertNull(cached.image);
        assertNull(own.image);
        BinFrame.resumeAll();
        assertEquals(TextureFilter.Linear, cached.image.getMinFilter());
        assertNotNull(own.image);

        // A frame a BinTexture caches is built again on its next draw; another is freed.
        cached.dispose();
        own.dispose();
        // getRegion rebuilds a disposed frame that a BinTexture caches but leaves any other frame
        // empty.
        cached.getRegion();
        assertNotNull(cached.image);
        own.getRegion();
        assertNull(own.image);

        // After disposeAll, even the cached frame is no longer rebuilt.
        BinFrame.disposeAll();
        cached.getRegion();
        assertNull(cached.image);
    }

    private static int pixel(BinFrame frame) {
        // Reads pixel (1, 1) back as RGBA8888.
        return frame.image.getTextureData().consumePixmap().getPixel(1, 1);
    }
}
