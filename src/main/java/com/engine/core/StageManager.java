package com.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.engine.core.dialog.ConfirmDialog;

/**
 * The scene2d stage over the 800x480 screen, stretched over the real one like RenderView, and
 * the confirm dialog, which exists from the start.
 */
public final class StageManager {
    public static Stage stage;
    public static ConfirmDialog dialog = new ConfirmDialog();
    /**
     * Real screen size over 800x480: a touch at screen x is at x / scaleX on the stage.
     */
    public static float scaleX = 1f;
    public static float scaleY = 1f;

    /**
     * Makes the stage; it takes touches and keys before the scenes do. Its batch ends the
     * painter's before it draws, as two batches may not draw at once.
     */
    public static void createStage() {
        stage = new Stage(new ScalingViewport(Scaling.stretch, RenderView.WIDTH, RenderView.HEIGHT),
                new SpriteBatch() {
                    @Override
                    public void begin() {
                        RenderView.beginFrame();
                        super.begin();
                    }
                });
        scaleX = Gdx.graphics.getWidth() / (float) RenderView.WIDTH;
        scaleY = Gdx.graphics.getHeight() / (float) RenderView.HEIGHT;
        if (Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
            ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(0, stage);
        }
    }

    public static void createDialog() {
        dialog = new ConfirmDialog();
    }

    /**
     * Removes every actor from the stage; does nothing before createStage.
     */
    public static void clearStage() {
        if (stage != null) {
            stage.clear();
        }
    }
}
