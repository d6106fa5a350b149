/*
 * Checks that ResourceLoader loads each BIN file once through the batch cache of Resources, and
 * that releasing resources empties that cache. It also builds a three-frame sequence in "seqdata"
 * over two image atlases and traces, advance by advance, which frame an animation loaded from it
 * shows, where it draws and when it reports key frames and the end.
 */
package com.game.resource.loader;

import static com.pelbedor.BinTextureTest.bin;
import static com.pelbedor.BinTextureTest.png;
import static com.pelbedor.BinTextureTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.build.BuildConfig;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.engine.core.RenderView;
import com.engine.core.RenderViewTest;
import com.game.anim.SpriteAnimation;
import com.game.graphics.BinFrame;
import com.game.graphics.Engine;
import com.pelbedor.BinTexture;
import com.pelbedor.BinTextureTest;

import game.Resources;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {
    @Before
    public void setUp() throws Exception {
        BinTextureTest.start();
        BuildConfig.updateEnabled = true;
        // Creates the caches that the loader fills.
        Resources.createResources();
    }

    @Test
    public void loadsEachFileOnce() throws Exception {
        // Frame 1 of ui_x is the 3 by 2 image.
        write("ui_x", bin(0, 2, png(1, 1, -1), png(3, 2, -1)));
        BinFrame frame = ResourceLoader.loadFrame("ui_x", 1);
        BinTexture texture = Resources.batch.get("ui_x");
        assertEquals(3, frame.width);
        assertSame(frame, ResourceLoader.loadFrame("ui_x", 1));
        // Layer frames come back with a linear filter.
        assertEquals(TextureFilter.Linear, ResourceLoader.loadLayerFrame("ui_x", 0).image.getMagFilter());
        assertSame(texture, Resources.batch.get("ui_x"));

        // Releasing takes the texture out of the cache, giving index -1. After createResources,
        // the same call loads a new frame.
        Resources.releaseResources();
        assertEquals(-1, texture.cacheIndex);
        Resources.createResources();
        assertNotSame(frame, ResourceLoader.loadFrame("ui_x", 1));
    }

    @Test
    public void animationFollowsDelaysAndCycleCounts() throws Exception {
        // The only 8 by 4 and 6 by 2 images here, so the draw boxes below show which atlas frame
        // was drawn.
        write("seq_att", bin(0, 0, png(1, 1, -1), png(8, 4, -1)));
        write("seq_zbjbxf", bin(0, 0, png(6, 2, -1)));
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(entry);
        put(out, "sssss", 0, 0, 0, 0, 3);
        // Frames: sheet (count, size, pivot, tiles: code, atlas, x, y), cycle count, mode, offset,
        // key. Atlas 0 frame 1; atlas 3 frame 0 by ROT90; nothing.
        put(out, "bssssSbssbbssb", 1, 10, 10, 4, 6, 0x0001, 0, 2, 3, 1, 0, 5, 7, 0);
        put(out, "bssssSbssbbssb", 1, 20, 20, 0, 0, 0x5000, 3, 0, 0, 2, 0, 0, 0, 1);
        put(out, "bssssbbssb", 0, 30, 30, 0, 0, 1, 0, 0, 0, 0);
        // The first entry is a single byte and the second is the sequence above. The widths 10 and
        // 30 below show that the sequence is what loadAnimation(1) plays.
        write("seqdata", bin(5, 1, new byte[] {9}, entry.toByteArray()));

        SpriteAnimation animation = ResourceLoader.loadAnimation(1);
        RenderViewTest.Quads quads = new RenderViewTest.Quads();
        Engine.graphics = new RenderView(quads) {
        };
        animation.setFrameDelay(2);
        animation.draw(100, 200, 0, 1, 1, 255);
        // Frame 0 draws the 8 by 4 image at 100 + x 2 + offset 5 - pivot 4 = 103 and 200 + 3 + 7 -
        // 6 = 204, so the box ends at 111, 208.
        assertArrayEquals(new float[] {103, 204, 111, 208}, quads.box(0, 1), 0);

        // Frame 0 holds one delay; frame 1, cycle count 2, two; a key frame shows at each start.
        animation.advance();
        assertEquals(10, animation.getFrameWidth());
        // With delay 2, frame 0 lasts two advances. Frame 1 lasts four, advances 2 to 5, with key
        // frames at 2 and 4. Frame 2 starts at advance 6, and advance 7 finishes the animation.
        animation.advance();
        assertTrue(animation.isKeyFrame());
        animation.draw(100, 200, 0, 1, 1, 255);
        // Frame 1 draws the 6 by 2 image turned to 2 by 6, with zero pivot and offsets, so the box
        // runs from 100, 200 to 102, 206.
        assertArrayEquals(new float[] {100, 200, 102, 206}, quads.box(1, 2), 0);
        animation.advance();
        assertFalse(animation.isKeyFrame());
        animation.advance();
        assertTrue(animation.isKeyFrame());
        animation.advance();
        animation.advance();
        assertEquals(30, animation.getFrameWidth());
        assertFalse(animation.isFinished());
        animation.advance();
        assertTrue(animation.isFinished());
        animation.reset();
        // Reset returns the animation to frame 0.
        assertEquals(10, animation.getFrameWidth());
    }

    /** Writes values as bytes (b) or shorts (s, S). */
    private static void put(DataOutputStream out, String spec, int... values) throws Exception {
        // Any spec character other than 'b' writes a big-endian short, so 'S' and 's' give the
        // same bytes. spec must be at least as long as values.
        for (int i = 0; i < values.length; i++) {
            if (spec.charAt(i) == 'b') {
                out.writeByte(values[i]);
            } else {
                out.writeShort(values[i]);
            }
        }
    }
}
