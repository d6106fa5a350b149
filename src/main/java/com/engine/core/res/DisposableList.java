package com.engine.core.res;

import com.badlogic.gdx.utils.Disposable;

/**
 * Things kept by slot that the list disposes when it is cleared.
 */
public class DisposableList {
    public Disposable[] items = new Disposable[64];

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
