/*
 * Loads every sound effect listed in SoundPaths and builds name-to-index maps for effects and
 * background tracks, then plays effects by index and streams one background track at a time.
 * loadAll must run before getSoundId, getMusicId or playSound, because they read the array and
 * maps it creates. When a file is missing, loading retries the same path with the ogg and mp3
 * extensions swapped. playMusic stops and disposes the current track through stopMusic before
 * opening a new one.
 */
package game;

import com.pelbedor.BinTexture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;

public final class AudioManager2 {
   private static Sound[] sounds;
   private static HashMap soundIds;
   private static HashMap musicIds;
   private static Music currentMusic;
   private static float soundVolume = 1.0F;
   private static boolean soundEnabled = true;
   private static int currentMusicIndex = -1;
   private static float musicVolume = 1.0F;
   private static boolean musicEnabled = true;

   /**
    * Returns the index for an exact name. Otherwise it tries the lowercased name with its
    * extension swapped, so "Hit.OGG" is looked up as "hit.mp3". It returns -1 if neither key
    * exists.
    */
   public static int getSoundId(String name) {
      int id;
      if(!soundIds.containsKey(name)) {
         // Try the same name with the other audio extension
         String altName = name.toLowerCase();
         if(altName.endsWith(".ogg")) {
            // Cutting three characters keeps the dot, so "a.ogg" (length 5) becomes "a." + "mp3".
            altName = altName.substring(0, altName.length() - 3) + "mp3";
         } else if(altName.endsWith(".mp3")) {
            altName = altName.substring(0, altName.length() - 3) + "ogg";
         }

         if(soundIds.containsKey(altName)) {
            id = ((Integer)soundIds.get(altName)).intValue();
         } else {
            id = -1;
         }
      } else {
         id = ((Integer)soundIds.get(name)).intValue();
      }

      return id;
   }

   public static void loadAll() {
      // The array is indexed in the same order as effectPaths, so the index stored in soundIds
      // points at the matching Sound.
      sounds = new Sound[SoundPaths.effectPaths.length];

      for(int index = 0; index < sounds.length; ++index) {
         String path = "sound/" + SoundPaths.effectPaths[index];
         FileHandle handle = BinTexture.resolveFile(path);
         if(!handle.exists()) {
            // Fall back to the other audio extension when the file is missing
            String lowerPath = path.toLowerCase();
            if(lowerPath.endsWith(".ogg")) {
               // The lowercased path has the same length as the original, so the base name keeps
               // its original case and only the extension changes.
               handle = BinTexture.resolveFile(path.substring(0, lowerPath.length() - 3) + "mp3");
            } else if(lowerPath.endsWith(".mp3")) {
               handle = BinTexture.resolveFile(path.substring(0, lowerPath.length() - 3) + "ogg");
            }
         }

         sounds[index] = Gdx.audio.newSound(handle);
      }

      soundIds = new HashMap();

      int index;
      // If effectPaths lists the same path twice, the later index replaces the earlier one in the
      // map.
      for(index = 0; index < SoundPaths.effectPaths.length; ++index) {
         soundIds.put(SoundPaths.effectPaths[index], Integer.valueOf(index));
      }

      musicIds = new HashMap();

      for(index = 0; index < SoundPaths.bgmPaths.length; ++index) {
         musicIds.put(SoundPaths.bgmPaths[index], Integer.valueOf(index));
      }

   }

   /**
    * Changes only the track that is playing now; the stored musicVolume is left as it is, so the
    * next playMusic sets the volume back to it.
    */
   public static void setMusicVolume(float volume) {
      if(currentMusic != null) {
         currentMusic.setVolume(volume);
      }

   }

   public static void playSound(int id) {
      if(soundEnabled) {
         // Ids out of range, including the -1 from getSoundId for an unknown name, play nothing.
         if(id >= 0 && id <= sounds.length - 1) {
            sounds[id].play(soundVolume);
         }
      }
   }

   public static void playMusic(int index, boolean looping) {
      if(musicEnabled) {
         if(index >= 0 && index <= SoundPaths.bgmPaths.length - 1) {
            // A request for the index that is already playing does nothing, so its looping setting
            // stays as first set.
            if(currentMusic == null || !currentMusic.isPlaying() || index != currentMusicIndex) {
               stopMusic();
               String path = "music/" + SoundPaths.bgmPaths[index];
               FileHandle handle = BinTexture.resolveFile(path);
               if(!handle.exists()) {
                  // Fall back to the other audio extension when the file is missing
                  String lowerPath = path.toLowerCase();
                  if(lowerPath.endsWith(".ogg")) {
                     handle = BinTexture.resolveFile(path.substring(0, lowerPath.length() - 3) + "mp3");
                  } else if(lowerPath.endsWith(".mp3")) {
                     handle = BinTexture.resolveFile(path.substring(0, lowerPath.length() - 3) + "ogg");
                  }
               }

               currentMusic = Gdx.audio.newMusic(handle);
               currentMusic.setVolume(musicVolume);
               currentMusic.setLooping(looping);
               currentMusic.play();
               currentMusicIndex = index;
            }
         }
      }
   }

   public static float getMusicVolume() {
      return musicVolume;
   }

   /**
    * Works the same way as getSoundId, but looks names up in musicIds.
    */
   public static int getMusicId(String name) {
      int id;
      if(!musicIds.containsKey(name)) {
         // Try the same name with the other audio extension
         String altName = name.toLowerCase();
         if(altName.endsWith(".ogg")) {
            altName = altName.substring(0, altName.length() - 3) + "mp3";
         } else if(altName.endsWith(".mp3")) {
            altName = altName.substring(0, altName.length() - 3) + "ogg";
         }

         if(musicIds.containsKey(altName)) {
            id = ((Integer)musicIds.get(altName)).intValue();
         } else {
            id = -1;
         }
      } else {
         id = ((Integer)musicIds.get(name)).intValue();
      }

      return id;
   }

   public static boolean isMusicEnabled() {
      return musicEnabled;
   }

   /**
    * While music is disabled the current track is neither stopped nor released, and
    * currentMusicIndex keeps its value.
    */
   public static void stopMusic() {
      if(musicEnabled) {
         if(currentMusic != null) {
            currentMusic.stop();
            currentMusic.dispose();
            currentMusic = null;
         }

         // Reset so the next playMusic call for any index opens a new track.
         currentMusicIndex = -1;
      }

   }
}
