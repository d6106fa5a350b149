/*
 * Checks RenderView's drawing through a SpriteBatch subclass that records every quad instead of
 * rendering it, then reads back screen boxes, texture coordinates and packed colours. setUp starts
 * the test texture support, wraps a fresh recorder in a RenderView and builds a 40 by 20 frame
 * from a generated PNG, so each test starts with no quads recorded. One test covers anchors,
 * scaling and transforms, the other batch state, rectangles, text and colour mixing.
 */
package com.engine.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.game.graphics.BinFrame;
import com.pelbedor.BinTextureTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderViewTest {
    /** Keeps the quads drawn: 4 vertices of x, y, colour, u, v. */
    public static class Quads extends SpriteBatch {
        public final List<float[]> drawn = new ArrayList<float[]>();

        @Override
        public void draw(Texture texture, float[] vertices, int offset, int count) {
            // Each quad takes 20 floats, so a call carrying several quads is split into one
            // recorded array per quad.
            for (int i = offset; i < offset + count; i += 20) {
                drawn.add(Arrays.copyOfRange(vertices, i, i + 20));
            }
        }

        /** Left, top, right, bottom of quads from to to. */
        public float[] box(int from, int to) {
            // Starts at extremes so the first vertex read replaces all four sides.
            float[] box = {1e9f, 1e9f, -1e9f, -1e9f};
            for (float[] quad : drawn.subList(from, to)) {
                for (int i = 0; i < 20; i += 5) {
                    box[0] = Math.min(box[0], quad[i]);
                    box[1] = Math.min(box[1], quad[i + 1]);
                    box[2] = Math.max(box[2], quad[i]);
                    box[3] = Math.max(box[3], quad[i + 1]);
                }
            }
            return box;
        }

        public void assertColour(int quad, float... rgba) {
            Color c = new Color();
            // Reads only the first vertex's packed ABGR colour, at index 2.
            Color.abgr8888ToColor(c, drawn.get(quad)[2]);
            assertArrayEquals(rgba, new float[] {c.r, c.g, c.b, c.a}, .01f);
        }
    }

    private Quads quads;
    private RenderView view;
    private BinFrame frame;

    @Before
    public void setUp() throws Exception {
        BinTextureTest.start();
        quads = new Quads();
        view = new RenderView(quads);
        byte[] png = BinTextureTest.png(40, 20, -1);
        frame = BinFrame.createRaw(png, 0, png.length, null, 0);
    }

    @Test
    public void placesFramesByAnchorAndTransform() {
        view.drawImage(frame, 400, 240, 3);
        view.drawImage(frame, 400, 240, 8 | 32);
        view.drawTransformed(frame, 400, 240, 33, 5);
        view.drawImage(frame, 10, 20, 80, 40, 0, 2);
        view.drawImage(frame, 0, 0, 40, 20, 20, 1);
        // Anchor 3 centres the 40 by 20 frame on 400,240: 400 ± 20 and 240 ± 10 give
        // 380,230,420,250; 8|32 puts its bottom-right corner on the point instead.
        assertBox(0, 380, 230, 420, 250);
        assertBox(1, 360, 220, 400, 240);
        // A rotation swaps width and height on screen.
        assertBox(2, 390, 200, 410, 240);
        // The six-argument form draws into the given 80 by 40 size, and anchor 0 keeps the
        // top-left at 10,20, so the box ends at 90,60.
        assertBox(3, 10, 20, 90, 60);
        // u, v at the top-left and top-right corners: ROT90 brings the image's bottom-left
        // corner to the top-left, MIRROR its top-right, MIRROR_ROT180 its bottom-left.
        assertUv(2, 0, 1, 0, 0);
        assertUv(3, 1, 0, 0, 0);
        assertUv(4, 0, 1, 1, 1);
    }

    @Test
    public void rectsTextAndColours() {
        view.begin();
        RenderView.beginFrame();
        // begin and beginFrame leave the batch idle; the first fill starts it.
        assertFalse(quads.isDrawing());
        view.setColor(0x00ff00);
        view.fillRect(5, 6, 7, 8);
        assertTrue(quads.isDrawing());
        assertBox(0, 5, 6, 12, 14);
        quads.assertColour(0, 0, 1, 0, 1);

        view.setColor(255, 0, 0, 51);
        view.drawRect(0, 0, 10, 4);
        // The outline arrives as four quads, numbers 1 to 4, spanning width plus one and height
        // plus one: 0,0 to 11,5 for a 10 by 4 rect; alpha 51 reads back as 0.2.
        assertEquals(5, quads.drawn.size());
        assertArrayEquals(new float[] {0, 0, 11, 5}, quads.box(1, 5), 0);
        quads.assertColour(4, 1, 0, 0, 0.2f);

        view.setColor(0, 0, 255);
        view.drawString("AB", 400, 100, 8 | 16);
        // Anchor 8|16 right-aligns the text, so its right edge lands within 2 pixels of x 400.
        assertEquals(400, quads.box(5, quads.drawn.size())[2], 2);
        quads.assertColour(5, 0, 0, 1, 1);

        frame.setColor(255, 102, 102, 255);
        frame.setTint(51);
        frame.setAlpha(102);
        view.drawImage(frame, 0, 0, 0);
        // Expected red, green and blue are each 51/255 = 0.2, and alpha is 102/255 = 0.4.
        quads.assertColour(quads.drawn.size() - 1, 0.2f, 0.2f, 0.2f, 0.4f);
        view.end();
        assertFalse(quads.isDrawing());
    }

    private void assertBox(int quad, float... box) {
        assertArrayEquals(box, quads.box(quad, quad + 1), 0);
    }

    private void assertUv(int quad, float... uv) {
        float[] q = quads.drawn.get(quad);
        assertArrayEquals(uv, new float[] {q[3], q[4], q[8], q[9]}, 0);
    }
}
