package com.game.graphics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class ActorFactory {
    /**
     * A scene2d Image of region with its bottom-left corner at x, y, running action.
     */
    public static Image createImage(TextureRegion region, float x, float y, Action action) {
        Image image = new Image(region);
        image.setPosition(x, y);
        image.addAction(action);
        return image;
    }
}
