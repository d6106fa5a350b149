/*
 * Tests BinTexture's loading of BIN files and its global registry, and holds the helpers other
 * tests use to start the activity, build BIN and PNG bytes, and write them where BinTexture.load
 * finds external files. Per the tests, a format 0 file gives decoded frames in raw, pure and gray
 * slots, format 5 keeps its bytes, and format 2 or a missing file loads as null.
 */
package com.pelbedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.game.graphics.BinFrame;

import device.GlThread;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import st.STA;

@RunWith(RobolectricTestRunner.class)
public class BinTextureTest {
    /** Starts STA on the GL stand-in. */
    public static void start() {
        GlThread.start(Robolectric.buildActivity(STA.class).setup().get(), 800, 480);
    }

    /** A BIN file: format, bias, count and offsets (+ bias * i), data (+ bias if packed). */
    public static byte[] bin(int format, int bias, byte[]... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) format, (byte) bias});
        out.writeShort(entries.length + 1 + bias);
        int off = 0;
        // There is one offset more than there are entries, and the last one marks the end of the
        // data.
        for (int i = 0; i <= entries.length; i++) {
            out.writeInt(off + bias * i);
            off += i < entries.length ? entries[i].length : 0;
        }
        for (byte[] entry : entries) {
            for (byte b : entry) {
                // Format 0 adds bias to every data byte. write keeps the low 8 bits, so a sum past
                // 255 wraps.
                out.write(format == 0 ? b + bias : b);
            }
        }
        return bytes.toByteArray();
    }

    /** PNG bytes of a w by h image of one RGBA colour. */
    public static byte[] png(int w, int h, int rgba) throws Exception {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(rgba);
        pixmap.fill();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new PixmapIO.PNG().write(bytes, pixmap);
        return bytes.toByteArray();
    }

    public static void write(String name, byte[] file) {
        // The bin folder under basePath, on external storage.
        Gdx.files.external(BinTexture.basePath + "bin/" + name).writeBytes(file, false);
    }

    @Before
    public void setUp() {
        start();
        // Disposes every registered texture so that no test sees another test's loads.
        BinTexture.disposeAll();
    }

    @Test
    public void packedFileGivesItsFramesAndSlots() throws Exception {
        byte[] red = png(4, 2, 0xff0000ff);
        byte[] green = png(2, 3, 0x00ff00ff);
        // Bias 3 with three entries, the last one empty.
        write("p", bin(0, 3, red, green, new byte[0]));
        BinTexture t = BinTexture.load("p", FileType.external);

        assertEquals(3, t.getFrameCount());
        // Offsets and data lose the bias; a zero-length entry gives no frame.
        assertEquals(red.length, t.getStart(1));
        assertEquals(green.length, t.getLength(1));
        assertEquals(0, t.getLength(2));
        assertArrayEquals(red, Arrays.copyOf(t.getBytes(), red.length));
        assertNull(t.getFrame(2));
        BinFrame frame = t.getFrame(0);
        assertEquals(4, frame.width);
        assertEquals(2, frame.height);
        assertEquals(TextureFilter.Linear, t.getFrameLinear(1).image.getMinFilter());

        // getFrameAt(i) fills slot 2n + i: the raw, pure and gray slots start at -2n, -n, 0.
        assertEquals(0xff0000ff, pixel(t.getFrameAt(-6)));
        assertEquals(0xffffffff, pixel(t.getFrameAt(-3)));
        assertEquals(0x4c4c4cff, pixel(t.getFrameAt(0)));

        // Releasing drops the frame's image, and the next getFrame builds a new frame.
        t.releaseFrame(0);
        assertNull(frame.image);
        assertNotSame(frame, t.getFrame(0));
        BinFrame gray = t.getFrameAt(0);
        BinFrame pure = t.getFrameAt(-3);
        // Each release replaces only its own slot: the pure frame survives the gray release, and
        // the other way round.
        t.releaseGrayFrame(0);
        assertSame(pure, t.getFrameAt(-3));
        assertNotSame(gray, t.getFrameAt(0));
        gray = t.getFrameAt(0);
        t.releasePureFrame(0);
        assertSame(gray, t.getFrameAt(0));
        assertNotSame(pure, t.getFrameAt(-3));
    }

    @Test
    public void rawFileKeepsItsBytes() throws Exception {
        // The stored offsets 0, 5, 7, 11 lose 2 × i when read, giving 0, 3, 3, 5. Past the last
        // offset, getOffset gives -1. The count is 6 - 1 - 2 = 3.
        write("r", bin(5, 2, new byte[] {1, 2, 3}, new byte[0], new byte[] {4, 5}));
        BinTexture t = BinTexture.load("r", FileType.external);

        assertEquals(3, t.getFrameCount());
        assertEquals(3, t.getOffset(1));
        assertEquals(3, t.getOffset(2));
        assertEquals(5, t.getOffset(3));
        assertEquals(-1, t.getOffset(4));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, t.getBytes());
    }

    @Test
    public void singleBlockAndUnsupportedFormats() throws Exception {
        byte[] image = png(5, 5, 0xffffffff);
        write("s", bin(0, 0, image));
        PackedBinTexture t = (PackedBinTexture) BinTexture.load("s", FileType.external);
        // With singleBlock set, every index maps to the whole data, so any frame is frame 0,
        // starting at 0 and spanning the full length.
        t.singleBlock = true;
        assertSame(t.getFrame(0), t.getFrame(3));
        assertEquals(image.length, t.getLength(3));
        assertEquals(0, t.getStart(3));

        write("u", bin(2, 0, image));
        assertNull(BinTexture.load("u", FileType.external));
        assertNull(BinTexture.load("missing", FileType.external));
    }

    @Test
    public void registryReachesEveryTexture() throws Exception {
        write("a", bin(0, 1, png(1, 1, -1), png(1, 1, -1)));
        // Loading the same name twice gives two separate textures, and both are registered.
        PackedBinTexture a = (PackedBinTexture) BinTexture.load("a", FileType.external);
        PackedBinTexture b = (PackedBinTexture) BinTexture.load("a", FileType.external);
        b.getFrame(0);
        a.getFrame(0);
        // Three frames are built. The flushed one no longer counts as valid, so the two logged
        // counts are 3 and 2.
        a.getFrame(1).flush();
        BinTexture.logStats();
        assertEquals("3", ShadowLog.getLogsForTag("Bin图片总数").get(0).msg);
        assertEquals("2", ShadowLog.getLogsForTag("Bin图片有效").get(0).msg);

        // flushAll reaches b as well, through the registry.
        BinTexture.flushAll();
        assertNull(b.getFrame(0).image);

        // The file is rewritten with one entry. reloadAll rereads it into a, whose count becomes
        // 1, while the data set to null stays null.
        write("a", bin(0, 1, png(1, 1, -1)));
        a.data = null;
        BinTexture.reloadAll();
        assertEquals(1, a.getFrameCount());
        assertNull(a.data);

        // Every registered texture leaves the cache, index -1.
        BinTexture.disposeAll();
        assertEquals(-1, a.cacheIndex);
        assertEquals(-1, b.cacheIndex);
    }

    private static int pixel(BinFrame frame) {
        // Reads pixel (0, 0) back as RGBA8888.
        return frame.image.getTextureData().consumePixmap().getPixel(0, 0);
    }
}
