/*
 * Checks how AudioManager2 looks up sounds and music by file name, and how it switches music
 * tracks. Before each test it starts the activity on the GL thread and loads all sounds. The music
 * test reads AudioManager2's private static currentMusic field by reflection to see which Music
 * object is current.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.audio.Music;

import device.GlThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import st.STA;

@RunWith(RobolectricTestRunner.class)
public class AudioManager2Test {
    @Before
    public void loadTheSounds() {
        GlThread.start(Robolectric.buildActivity(STA.class).setup().get(), 800, 480);
        AudioManager2.loadAll();
    }

    @Test
    public void aNameIsFoundAsGivenOrWithTheOtherExtension() {
        // -1 marks a name that is not found. The expectations pin that 1.07BAOJI.OGG gives the
        // same id as its lower-case form while BTN.ogg gives none, and that changing the extension
        // to .wav gives none.
        assertEquals(5, AudioManager2.getSoundId("btn.ogg"));
        assertEquals(11, AudioManager2.getSoundId("1.07baoji.ogg"));
        assertEquals(11, AudioManager2.getSoundId("1.07BAOJI.OGG"));
        assertEquals(-1, AudioManager2.getSoundId("BTN.ogg"));
        assertEquals(-1, AudioManager2.getSoundId("1.07baoji.wav"));
        assertEquals(0, AudioManager2.getMusicId("bgm.mp3"));
        assertEquals(-1, AudioManager2.getMusicId("none.ogg"));
    }

    @Test
    public void theTrackPlayingKeepsPlayingAndAnotherReplacesIt() {
        AudioManager2.playMusic(1, true);
        Music first = currentMusic();
        // Playing the id that is already current keeps the same Music object. The looping set by
        // the first call stays even though false is passed here.
        AudioManager2.playMusic(1, false);
        assertSame(first, currentMusic());
        assertEquals(true, first.isLooping());

        // A different id replaces the object, and stopMusic leaves the field null.
        AudioManager2.playMusic(2, false);
        assertNotSame(first, currentMusic());
        AudioManager2.stopMusic();
        assertEquals(null, currentMusic());
    }

    private static Music currentMusic() {
        return ReflectionHelpers.getStaticField(AudioManager2.class, "currentMusic");
    }
}
