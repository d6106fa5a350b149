package com.game.resource.loader;

import com.game.anim.SpriteAnimation;
import com.game.graphics.BinFrame;
import com.pelbedor.BinTexture;

import game.Resources;

/**
 * Loads frames and animations from the BIN files under bin/, each file once: it stays in
 * Resources.batch until Resources.releaseResources disposes it.
 */
public final class ResourceLoader {
    /**
     * Frame index of bin/name.
     */
    public static BinFrame loadFrame(String name, int index) {
        return texture(name).getFrame(index);
    }

    /**
     * Frame index of bin/name, built blended and drawn with linear filtering.
     */
    public static BinFrame loadLayerFrame(String name, int index) {
        return texture(name).getFrameLinear(index);
    }

    /**
     * The animation in entry id of the raw data file bin/seqdata.
     */
    public static SpriteAnimation loadAnimation(int id) {
        BinTexture data = texture("seqdata");
        SpriteAnimation animation = new SpriteAnimation();
        animation.load(data.getBytes(), data.getOffset(id));
        return animation;
    }

    /**
     * bin/name, loaded and kept in Resources.batch unless it is kept there already.
     */
    private static BinTexture texture(String name) {
        BinTexture texture = Resources.batch.get(name);
        if (texture == null) {
            texture = BinTexture.load(name);
            Resources.batch.add(name, texture);
        }
        return texture;
    }
}
