/*
 * Checks how Resources frees what it holds, plus two helpers, using files that BinTextureTest
 * writes to external storage. Disposing LogoScene and calling releaseResources must null slots and
 * frame images and reset a batched texture's cacheIndex. ColorRemapper's first instance must swap
 * a keyed colour. ScaledParticleEffect must save, reload and keep per-emitter values. setUp runs
 * BinTextureTest.start, then createResources, before each test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.game.graphics.BinFrame;
import com.pelbedor.BinTexture;
import com.pelbedor.BinTextureTest;
import com.pelbedor.FileType;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Before
    public void setUp() {
        BinTextureTest.start();
        Resources.createResources();
    }

    @Test
    public void logosAndListsAreReleased() throws Exception {
        LogoScene logo = new LogoScene();
        // LogoScene loads one frame per entry of Qh360Sdk.iconFiles, starting at slot 0. The first
        // frame is 200 wide and the last is 100 high.
        BinFrame first = Resources.textures.items[0];
        assertEquals(200, first.width);
        assertEquals(100, Resources.textures.items[Qh360Sdk.iconFiles.length - 1].height);
        // Dispose empties the slot and clears the frame's image. Holding first beforehand shows
        // the image itself is released, not only the slot.
        logo.dispose();
        assertNull(Resources.textures.items[0]);
        assertNull(first.image);

        // A texture registered in Resources.batch and a frame put in slot 5 show that
        // releaseResources reaches both: cacheIndex drops to -1 and the image becomes null.
        BinTextureTest.write("r", BinTextureTest.bin(5, 0, new byte[1]));
        BinTexture texture = BinTexture.load("r", FileType.external);
        Resources.batch.add("r", texture);
        BinFrame kept = Resources.textures.items[5] = BinFrame.load("img/logores/2.png");
        Resources.releaseResources();
        assertEquals(-1, texture.cacheIndex);
        assertNull(kept.image);
    }

    @Test
    public void colorRemapperSwapsKeyedColours() {
        // The keyed colour 0x000820FF becomes 0xFF0000FF, and a colour without a key comes back as
        // given.
        assertEquals(0xFF0000FF, ColorRemapper.instances[0].remapColor(0x000820FF));
        assertEquals(0x12345678, ColorRemapper.instances[0].remapColor(0x12345678));
    }

    @Test
    public void particleEffectKeepsFourValuesPerEmitter() throws Exception {
        FileHandle dir = Gdx.files.external(BinTexture.basePath + "particle/");
        dir.child("p.png").writeBytes(BinTextureTest.png(2, 2, -1), false);
        StringWriter file = new StringWriter();
        ScaledParticleEffect effect = new ScaledParticleEffect();
        for (int i = 1; i <= 2; i++) {
            ParticleEmitter emitter = new ParticleEmitter();
            emitter.setImagePaths(Array.with("p.png"));
            // Emitter i gets x-scale high i and low 2i, and velocity high 3i and low 4i. The
            // expected list 1, 2, 3, 4, 2, 4, 6, 8 is therefore four values per emitter, in the
            // order scale high, scale low, velocity high, velocity low.
            emitter.getXScale().setHigh(0, i);
            emitter.getXScale().setLow(0, 2 * i);
            emitter.getVelocity().setActive(true);
            emitter.getVelocity().setHigh(0, 3 * i);
            emitter.getVelocity().setLow(0, 4 * i);
            effect.getEmitters().add(emitter);
        }
        effect.save(file);
        dir.child("e").writeString(file.toString(), false);

        effect = new ScaledParticleEffect();
        // The image folder passed here is where p.png was written, so the reloaded emitters find
        // their sprite.
        effect.load(dir.child("e"), dir);
        assertEquals(Arrays.asList(1f, 2f, 3f, 4f, 2f, 4f, 6f, 8f),
                ReflectionHelpers.getField(effect, "scaleVelocityValues"));
        // The last emitter's sprite texture must end with a Linear minification filter.
        effect.setLinearFilter();
        assertEquals(TextureFilter.Linear, effect.getEmitters().peek().getSprites().peek().getTexture().getMinFilter());
    }
}
