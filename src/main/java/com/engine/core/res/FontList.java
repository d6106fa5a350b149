package com.engine.core.res;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Fonts kept by slot.
 */
public final class FontList {
    public BitmapFont[] items = new BitmapFont[64];

    /**
     * Disposes every item and empties every slot.
     */
    public void clear() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].dispose();
                items[i] = null;
            }
        }
    }
}
