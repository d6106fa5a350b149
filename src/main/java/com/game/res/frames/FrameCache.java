package com.game.res.frames;

import com.game.graphics.BinFrame;
import com.game.resource.loader.ResourceLoader;

import java.util.ArrayList;

import game.AssetPaths;

/**
 * Frames of the sequence atlases that seqdata's tile sheets point into: the bin/seq_* files
 * AssetPaths lists after bin/seqdata, numbered in that order from 0.
 */
public final class FrameCache {
    private static final String[] atlases = atlasNames();

    private static String[] atlasNames() {
        ArrayList<String> names = new ArrayList<String>();
        boolean after = false;
        for (String path : AssetPaths.assetPaths) {
            if (after && path.startsWith("bin/seq_")) {
                names.add(path.substring("bin/".length()));
            } else if (after) {
                break;
            } else {
                after = path.equals("bin/seqdata");
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Frame code of atlas number atlas, its file loaded once through ResourceLoader.
     */
    public static BinFrame getFrame(int atlas, int code) {
        return ResourceLoader.loadFrame(atlases[atlas], code);
    }
}
