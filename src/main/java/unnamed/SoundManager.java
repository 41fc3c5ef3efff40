/*
 * Plays one background music track and one sound effect through MMAPI Players kept in static
 * fields, each paired with the resource name it loaded. playMusic and setEffectVolume start sounds
 * through createPlayer. createPlayer either restarts a sound that is already loaded or closes the
 * old Player and builds a new one from a resource stream. Each channel keeps its own volume, and
 * setting a volume of zero or less closes that channel's player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
   private static Player musicPlayer;
   private static String musicName;
   private static Player effectPlayer;
   private static String effectName;
   private static int effectLoops;
   public static byte defaultVolume = 33;
   private static byte defaultEffectVolume;
   private static byte musicVolume;
   private static byte effectVolume;

   static {
      defaultEffectVolume = 33;
      // The second assignment wins, so effects start at volume 0 while music starts at
      // defaultVolume.
      defaultEffectVolume = 0;
      musicVolume = defaultVolume;
      effectVolume = defaultEffectVolume;
   }

   public static void stopAll() {
      stopMusic();
      stopEffect();
      effectName = null;
      musicName = null;
   }

   /**
    * Each step has its own try block, so a failure in stop or deallocate still lets the later
    * steps run.
    */
   private static void closePlayer(Player player) {
      if(player != null) {
         try {
            player.stop();
         } catch (Exception e) {
            ;
         }

         try {
            player.deallocate();
         } catch (Exception e) {
            ;
         }

         try {
            player.close();
         } catch (Exception e) {
            ;
         }
      }

   }

   public static void playMusic(String name, int loops, boolean force) {
      Player player;
      // A null result means createPlayer declined to play, so the previous player and name stay
      // recorded.
      if((player = createPlayer(musicPlayer, name, loops, force, musicVolume, musicName)) != null) {
         musicPlayer = player;
         musicName = name;
      }

   }

   private static Player createPlayer(Player player, String name, int loops, boolean force, int volume, String loadedName) {
      // State 400 is Player.STARTED. Without force, nothing new is played while either channel is
      // sounding.
      if(!force && (musicPlayer != null && musicPlayer.getState() == 400 || effectPlayer != null && effectPlayer.getState() == 400)) {
         return null;
      } else {
         // same sound already loaded: restart it instead of reloading
         boolean sameSound = player != null && loadedName != null && name.equals(loadedName);
         String mimeType;
         // With a volume of 0 or less, no stream is opened and the given player is handed back
         // untouched.
         if(volume <= 0) {
            return player;
         } else {
            // The MIME type is chosen from the file extension, and any other name is treated as
            // MIDI.
            if(name.endsWith(".wav")) {
               mimeType = "audio/x-wav";
            } else if(name.endsWith(".mp3")) {
               mimeType = "audio/mpeg";
            } else if(name.endsWith(".amr")) {
               mimeType = "audio/amr";
            } else {
               mimeType = "audio/midi";
            }

            // Restart path: rewind to 0 and start again. If start throws, control falls through to
            // a full reload.
            if(sameSound) {
               try {
                  player.stop();
               } catch (Exception e) {
                  ;
               }

               try {
                  player.setMediaTime(0L);
               } catch (Exception e) {
                  ;
               }

               try {
                  player.start();
                  return player;
               } catch (Exception e) {
                  ;
               }
            }

            closePlayer(player);

            InputStream in;
            try {
               // A resource that cannot be opened ends here, with no new Player created.
               if((in = ResourceStore.openStream(name)) == null) {
                  return player;
               }

               player = Manager.createPlayer(in, mimeType);
               player.realize();
               player.prefetch();
               VolumeControl volumeControl;
               if((volumeControl = (VolumeControl)player.getControl("VolumeControl")) != null) {
                  volumeControl.setLevel(volume);
               }

               // A loops value of 0 leaves the player realized and prefetched but not started.
               // MMAPI setLoopCount rejects 0, and -1 means loop forever.
               if(loops != 0) {
                  player.setLoopCount(loops);
                  player.start();
               }
            } catch (Exception e) {
               ;
            }

            return player;
         }
      }
   }

   public static void stopMusic() {
      closePlayer(musicPlayer);
      musicPlayer = null;
   }

   private static void stopEffect() {
      closePlayer(effectPlayer);
      effectPlayer = null;
   }

   public static void setMusicVolume(byte level) {
      // Only a changed level does anything. A level of 0 or less closes the music player;
      // otherwise the running player's VolumeControl is updated in place.
      if(musicVolume != level) {
         musicVolume = level;
         if(level <= 0) {
            stopMusic();
         } else if(musicPlayer != null) {
            try {
               VolumeControl volumeControl;
               if((volumeControl = (VolumeControl)musicPlayer.getControl("VolumeControl")) != null) {
                  volumeControl.setLevel(level);
               }
            } catch (Exception e) {
               ;
            }
         }

      }
   }

   public static void setEffectVolume(byte level) {
      if(effectVolume != level) {
         effectVolume = level;
         if(level <= 0) {
            stopEffect();
         } else {
            // An existing effect player only has its VolumeControl updated.
            if(effectPlayer != null) {
               try {
                  VolumeControl volumeControl;
                  if((volumeControl = (VolumeControl)effectPlayer.getControl("VolumeControl")) != null) {
                     volumeControl.setLevel(level);
                  }

                  return;
               } catch (Exception e) {
                  return;
               }
            }

            // With no effect player, a named effect that loops endlessly (-1) is rebuilt with
            // force at the new volume. Its name and loop count are kept for later rebuilds.
            if(effectLoops == -1 && effectName != null) {
               stopEffect();
               String name = effectName;
               int loops = effectLoops;
               effectPlayer = createPlayer(effectPlayer, name, loops, true, effectVolume, effectName);
               effectName = name;
               effectLoops = loops;
            }

         }
      }
   }

   public static byte getMusicVolume() {
      return musicVolume;
   }

   public static byte getEffectVolume() {
      return effectVolume;
   }
}
