package com.game.resource.loader;

import com.game.anim.SpriteAnimation;
import com.game.graphics.BinFrame;

// SKELETON: issue 5 finishes this class.
public final class ResourceLoader {
    public static BinFrame loadFrame(String name, int index) { throw new UnsupportedOperationException(); }
    public static BinFrame loadLayerFrame(String name, int index) { throw new UnsupportedOperationException(); }
    public static SpriteAnimation loadAnimation(int id) { throw new UnsupportedOperationException(); }
}
