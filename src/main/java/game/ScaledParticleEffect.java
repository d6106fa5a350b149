/*
 * ParticleEffect that keeps four values per emitter, read right after loading, and can switch its
 * emitters' sprite textures to linear filtering.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import java.util.ArrayList;

public final class ScaledParticleEffect extends ParticleEffect {
    /**
     * Four entries per emitter in load order: x-scale high max, x-scale low max, velocity high
     * max, velocity low max. Emitter 2's values therefore sit at indices 8 to 11.
     */
    private ArrayList<Float> scaleVelocityValues;

    public ScaledParticleEffect() {
        this.scaleVelocityValues = new ArrayList<Float>();
    }

    public void setLinearFilter() {
        int i = 0;
        for (int emittersSize = this.getEmitters().size; i < emittersSize; ++i) {
            // Only the first sprite of each emitter has its filter changed.
            this.getEmitters().get(i).getSprites().first().getTexture()
                    .setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        // glTexParameterf acts on whatever texture is bound to GL_TEXTURE_2D when it runs, so only
        // that one texture gets repeat wrapping on T.
        Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);
    }

    public void load(FileHandle effectFile, FileHandle imagesDir) {
        // super.load builds the emitters, so it must come first; the list is never cleared, so a
        // second load appends after the earlier values.
        super.load(effectFile, imagesDir);

        for (int i = 0, emittersSize = this.getEmitters().size; i < emittersSize; ++i) {
            this.scaleVelocityValues.add(Float.valueOf(this.getEmitters()
                    .get(i).getXScale().getHighMax()));
            this.scaleVelocityValues.add(Float.valueOf(this.getEmitters()
                    .get(i).getXScale().getLowMax()));
            this.scaleVelocityValues.add(Float.valueOf(this.getEmitters()
                    .get(i).getVelocity().getHighMax()));
            this.scaleVelocityValues.add(Float.valueOf(this.getEmitters()
                    .get(i).getVelocity().getLowMax()));
        }
    }
}
