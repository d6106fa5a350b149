package com.engine.core.res;

import com.badlogic.gdx.audio.Sound;

/**
 * Sounds kept by slot.
 */
public final class SoundList {
    public Sound[] items = new Sound[64];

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
