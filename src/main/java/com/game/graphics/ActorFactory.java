package com.game.graphics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class ActorFactory {
    /**
     * A scene2d Image of region running action. x, y and the targets of the action's moves are
     * on the 800x480 screen with y down, as the painter takes them, and give the image's top-left
     * corner; the stage's y runs up, so they are turned over here.
     */
    public static Image createImage(TextureRegion region, float x, float y, Action action) {
        Image image = new Image(region);
        image.setPosition(x, 480 - y - image.getHeight());
        turnMoves(action, image.getHeight());
        image.addAction(action);
        return image;
    }

    private static void turnMoves(Action action, float height) {
        if (action instanceof MoveToAction) {
            MoveToAction move = (MoveToAction) action;
            move.setY(480 - move.getY() - height);
        } else if (action instanceof ParallelAction) {
            for (Action part : ((ParallelAction) action).getActions()) {
                turnMoves(part, height);
            }
        } else if (action instanceof DelegateAction) {
            turnMoves(((DelegateAction) action).getAction(), height);
        }
    }
}
