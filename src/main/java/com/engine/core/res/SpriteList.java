package com.engine.core.res;

import com.game.anim.SpriteAnimation;

/**
 * Sprite animations kept by slot.
 */
public final class SpriteList {
    public SpriteAnimation[] items = new SpriteAnimation[64];

    /**
     * Clears every animation and empties every slot.
     */
    public void clear() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].clear();
                items[i] = null;
            }
        }
    }
}
