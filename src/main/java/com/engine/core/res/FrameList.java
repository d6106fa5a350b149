package com.engine.core.res;

import com.badlogic.gdx.Gdx;
import com.game.graphics.BinFrame;

/**
 * Frames kept by slot, such as LogoScene's logos.
 */
public final class FrameList {
    public BinFrame[] items = new BinFrame[64];

    /**
     * Disposes the frame in slot id and empties the slot.
     */
    public void remove(int id) {
        if (id < 0 || id >= items.length) {
            Gdx.app.error(getClass().getSimpleName(),
                    "id is invalid.it may smaller than zero or bigger than the list length");
        } else if (items[id] != null) {
            items[id].dispose();
            items[id] = null;
            Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
        }
    }

    /**
     * Disposes every frame and empties every slot.
     */
    public void clear() {
        for (int i = items.length - 1; i >= 0; i--) {
            remove(i);
        }
        Gdx.app.log(getClass().getSimpleName(), "clear..");
    }
}
