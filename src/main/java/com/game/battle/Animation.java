package com.game.battle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.engine.core.RenderView;
import com.pelbedor.BinTexture;

import game.ScaledParticleEffect;

/**
 * The particle effect particle/fight/name, played once at a point of the 800x480 screen (y down).
 * The effect file and its images (in particle/fight/) are read where the program reads its other
 * files, through BinTexture.resolveFile. Each update advances the effect by one frame of 1/60 s,
 * the frame BattleManager's own counters are timed in; once the effect is complete it frees its
 * textures and is done.
 */
public final class Animation extends BattleEffect {
    /**
     * Seconds one update advances the effect.
     */
    private static final float FRAME = 1 / 60f;
    /**
     * The batch every effect draws with: the 800x480 screen with y up, as particle effects take
     * it, stretched over the real one like RenderView.
     */
    private static SpriteBatch batch = null;
    private ScaledParticleEffect effect;
    private final int x;
    private final int y;

    public Animation(String name, int x, int y) {
        this.x = x;
        this.y = y;
        effect = new ScaledParticleEffect();
        effect.load(BinTexture.resolveFile("particle/fight/" + name),
                BinTexture.resolveFile("particle/fight/"));
        effect.setLinearFilter();
        effect.setPosition(x, RenderView.HEIGHT - y);
        effect.start();
    }

    /**
     * Ends the painter's batch (its next draw starts it again) and draws the effect with its own.
     */
    public void draw(int ox, int oy) {
        if (effect == null) {
            return;
        }
        if (batch == null) {
            batch = new SpriteBatch();
            batch.getProjectionMatrix().setToOrtho2D(0, 0, RenderView.WIDTH, RenderView.HEIGHT);
        }
        RenderView.beginFrame();
        effect.setPosition(x + ox, RenderView.HEIGHT - (y + oy));
        batch.begin();
        effect.draw(batch);
        batch.end();
    }

    public void update() {
        effect.update(FRAME);
        if (effect.isComplete()) {
            dispose();
        }
    }

    public boolean isDone() {
        return effect == null;
    }

    public void dispose() {
        if (effect != null) {
            effect.dispose();
            effect = null;
        }
    }
}
