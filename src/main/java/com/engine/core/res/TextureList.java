package com.engine.core.res;

import com.pelbedor.BinTexture;

/**
 * The BIN files loaded by name (ResourceLoader), one slot each; Resources.releaseResources
 * disposes them.
 */
public final class TextureList {
    public BinTexture[] items = new BinTexture[64];
    private final String[] names = new String[64];

    /**
     * The texture kept under name, or null.
     */
    public BinTexture get(String name) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && name.equals(names[i])) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * Keeps texture under name in the first free slot; returns the slot, or -1 when all are
     * taken.
     */
    public int add(String name, BinTexture texture) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                items[i] = texture;
                names[i] = name;
                return i;
            }
        }
        return -1;
    }
}
