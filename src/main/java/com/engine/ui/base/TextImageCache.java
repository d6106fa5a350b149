package com.engine.ui.base;

import com.badlogic.gdx.utils.Array;
import com.game.graphics.BinFrame;

/**
 * The live text images TextFactory makes: count says how many there are, clear disposes them.
 */
public final class TextImageCache {
    public static int count = 0;
    private static final Array<BinFrame> images = new Array<BinFrame>();

    /**
     * Counts a new text image.
     */
    public static void add(BinFrame image) {
        images.add(image);
        count = images.size;
    }

    /**
     * Stops counting image, once it is freed; any other frame is ignored.
     */
    public static void remove(BinFrame image) {
        if (images.removeValue(image, true)) {
            count = images.size;
        }
    }

    /**
     * Disposes every text image; the count returns to 0.
     */
    public static void clear() {
        while (images.size > 0) {
            images.peek().dispose();
        }
        count = 0;
    }
}
