package com.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.game.graphics.BinFrame;

import game.CharsetTables;

/**
 * The painter every scene and the battle draw through: an 800x480 screen, y down from the top-left
 * corner, stretched over the real one. Positions take J2ME Graphics anchors (HCENTER 1, VCENTER 2,
 * LEFT 4, RIGHT 8, TOP 16, BOTTOM 32; 0 is TOP|LEFT) and images J2ME Sprite transforms (0 none,
 * 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90, 6 ROT270, 7 MIRROR_ROT90).
 * The colour set by setColor fills rectangles and text; an image is drawn in its frame's colour.
 */
public class RenderView {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    /**
     * The batch now drawing, which beginFrame ends.
     */
    private static SpriteBatch drawing;

    protected final SpriteBatch batch;
    private final Color color = new Color(Color.WHITE);
    /**
     * One white pixel, stretched and coloured for rectangles.
     */
    private final BinFrame white;
    private final float[] vertices = new float[20];
    private BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();

    public RenderView() {
        this(new SpriteBatch());
    }

    protected RenderView(SpriteBatch batch) {
        this.batch = batch;
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(true, WIDTH, HEIGHT);
        batch.setProjectionMatrix(camera.combined);
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixel.setColor(Color.WHITE);
        pixel.fill();
        white = new BinFrame(pixel, null);
    }

    /**
     * Ends the batch that is drawing, so that a scene2d stage can draw; the next draw call starts
     * it again.
     */
    public static void beginFrame() {
        if (drawing != null && drawing.isDrawing()) {
            drawing.end();
        }
        drawing = null;
    }

    /**
     * Clears the screen to black and starts drawing a frame.
     */
    public void begin() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        open();
    }

    /**
     * Ends drawing the frame.
     */
    public void end() {
        if (batch.isDrawing()) {
            batch.end();
        }
        drawing = null;
    }

    private void open() {
        if (!batch.isDrawing()) {
            batch.begin();
        }
        drawing = batch;
    }

    public void drawImage(BinFrame frame, int x, int y, int anchor) {
        drawImage(frame, x, y, frame.width, frame.height, anchor, 0);
    }

    /**
     * Draws frame at w by h (its size before the transform; rotations swap the two on screen),
     * anchor placing the transformed box at x, y.
     */
    public void drawImage(BinFrame frame, int x, int y, int w, int h, int anchor, int transform) {
        int boxW = transform < 4 ? w : h;
        int boxH = transform < 4 ? h : w;
        draw(frame.getRegion(), left(x, boxW, anchor), top(y, boxH, anchor), boxW, boxH, transform,
                frame.getColor());
    }

    public void drawTransformed(BinFrame frame, int x, int y, int anchor, int transform) {
        drawImage(frame, x, y, frame.width, frame.height, anchor, transform);
    }

    /**
     * rgb is 0xRRGGBB; the colour is opaque.
     */
    public void setColor(int rgb) {
        setColor((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, 255);
    }

    public void setColor(int r, int g, int b) {
        setColor(r, g, b, 255);
    }

    /**
     * Components from 0 to 255.
     */
    public void setColor(int r, int g, int b, int a) {
        color.set(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public void fillRect(int x, int y, int w, int h) {
        draw(white.getRegion(), x, y, w, h, 0, color);
    }

    /**
     * Outlines the rectangle with one-pixel lines, covering w + 1 by h + 1 pixels as J2ME does.
     */
    public void drawRect(int x, int y, int w, int h) {
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y + 1, 1, h - 1);
        fillRect(x + w, y + 1, 1, h - 1);
    }

    /**
     * One line of text in the current colour, in the font FreeType makes from font/font_temp.ttf
     * for CharsetTables.symbols; characters it lacks are left out.
     */
    public void drawString(String text, int x, int y, int anchor) {
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
                    Gdx.files.internal("font/font_temp.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 20;
            parameter.characters = CharsetTables.symbols;
            parameter.flip = true;
            font = generator.generateFont(parameter);
            generator.dispose();
        }
        font.setColor(color);
        layout.setText(font, text);
        int w = Math.round(layout.width);
        int h = Math.round(Math.abs(layout.height));
        open();
        font.draw(batch, layout, left(x, w, anchor), top(y, h, anchor));
    }

    private static int left(int x, int w, int anchor) {
        if ((anchor & 1) != 0) {
            return x - w / 2;
        }
        return (anchor & 8) != 0 ? x - w : x;
    }

    private static int top(int y, int h, int anchor) {
        if ((anchor & 2) != 0) {
            return y - h / 2;
        }
        return (anchor & 32) != 0 ? y - h : y;
    }

    /**
     * Draws region into the box with its top-left corner at left, top. Each corner (a, b) of the
     * box, a going right and b down, shows the corner (s, t) of the image that the transform
     * brings there: rotations (4 to 7) swap the axes, bit 1 mirrors s and bit 0 mirrors t.
     */
    private void draw(TextureRegion region, int left, int top, int w, int h, int transform,
            Color tint) {
        open();
        float packed = tint.toFloatBits();
        for (int corner = 0; corner < 4; corner++) {
            int a = corner == 1 || corner == 2 ? 1 : 0;
            int b = corner >= 2 ? 1 : 0;
            int s = (transform < 4 ? a : b) ^ ((transform >> 1) & 1);
            int t = (transform < 4 ? b : a) ^ (transform & 1);
            int i = corner * 5;
            vertices[i] = left + a * w;
            vertices[i + 1] = top + b * h;
            vertices[i + 2] = packed;
            vertices[i + 3] = s == 0 ? region.getU() : region.getU2();
            vertices[i + 4] = t == 0 ? region.getV() : region.getV2();
        }
        Texture texture = region.getTexture();
        batch.draw(texture, vertices, 0, 20);
    }
}
