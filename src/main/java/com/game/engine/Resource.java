package com.game.engine;

/**
 * Where a resource lives: its directory under external storage and its path in the assets.
 */
public class Resource {
    public final String resDir;
    public final String assetPath;

    public Resource(String resDir, String assetPath) {
        this.resDir = resDir;
        this.assetPath = assetPath;
    }
}
