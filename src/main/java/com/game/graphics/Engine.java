package com.game.graphics;

import com.engine.core.RenderView;

/**
 * The painter every scene and the battle draw through: GameApp makes the one GameView.
 */
public final class Engine {
    public static RenderView graphics;
}
