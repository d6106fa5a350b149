package com.engine.core.res;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * Particle effects kept by slot.
 */
public final class EffectList {
    public ParticleEffect[] items = new ParticleEffect[64];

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
