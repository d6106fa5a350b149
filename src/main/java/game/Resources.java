/*
 * Static holders for the shared texture, frame, sprite, sound, font and effect lists.
 * createResources replaces all six with new lists, and releaseResources empties each non-null one
 * and sets it to null, so the lists must be created again before any further use.
 * SceneManager.init creates them and SceneManager.dispose releases them.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.pelbedor.BinTexture;
import com.engine.core.res.EffectList;
import com.engine.core.res.FontList;
import com.engine.core.res.FrameList;
import com.engine.core.res.SoundList;
import com.engine.core.res.SpriteList;
import com.engine.core.res.TextureList;

public final class Resources {
    public static TextureList batch = null;
    public static FrameList textures = null;
    public static SpriteList sprites = null;
    public static SoundList sounds = null;
    public static FontList fonts = null;
    public static EffectList effects = null;

    public static void createResources() {
        batch = new TextureList();
        textures = new FrameList();
        sprites = new SpriteList();
        sounds = new SoundList();
        fonts = new FontList();
        effects = new EffectList();
    }

    public static void releaseResources() {
        if (batch != null) {
            TextureList target = batch;
            // Goes from the last slot to the first, disposing each texture and clearing its slot;
            // an exception from one dispose is swallowed, so the remaining textures are still
            // freed.
            for (int i = target.items.length - 1; i >= 0; i--) {
                BinTexture texture = target.items[i];
                try {
                    if (texture != null) {
                        if (i < 0 || i >= target.items.length) {
                            Gdx.app.error(
                                    target.getClass().getSimpleName(),
                                    "id is invalid.it may smaller than zero or bigger than the list length");
                        } else {
                            if (target.items[i] != null) {
                                target.items[i].dispose();
                                target.items[i] = null;
                                Gdx.app.log(target.getClass().getSimpleName(),
                                        "remove.." + i);
                            }
                        }
                    }
                } catch (Exception exception) {
                }
            }
            Gdx.app.log(target.getClass().getSimpleName(), "clear..");
            batch = null;
        }
        if (textures != null) {
            // The other lists are emptied through their own clear() before the reference is
            // dropped.
            textures.clear();
            textures = null;
        }
        if (sprites != null) {
            sprites.clear();
            sprites = null;
        }
        if (sounds != null) {
            sounds.clear();
            sounds = null;
        }
        if (fonts != null) {
            fonts.clear();
            fonts = null;
        }
        if (effects != null) {
            effects.clear();
            effects = null;
        }
    }
}
