package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Static holder for one music player and one effect player, with a volume level for each. A level
 * of 0 or less means silent and closes the player.
 */
public final class SoundManager {
   private static Player musicPlayer;
   private static String musicName;
   private static Player effectPlayer;
   private static String effectName;
   private static int effectLoops;
   public static byte defaultVolume = (byte)33;
   private static byte defaultEffectVolume;
   private static byte musicVolume;
   private static byte effectVolume;

   static {
      defaultEffectVolume = 33;
      // The second assignment wins, so effects start with volume 0, which is muted.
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

   private static void closePlayer(Player var0) {
      if(var0 != null) {
         try {
            var0.stop();
         } catch (Exception var3) {
            ;
         }

         try {
            var0.deallocate();
         } catch (Exception var2) {
            ;
         }

         try {
            var0.close();
         } catch (Exception var1) {
            ;
         }
      }

   }

   public static void playMusic(String var0, int var1, boolean var2) {
      Player var3;
      if((var3 = createPlayer(musicPlayer, var0, var1, var2, musicVolume, musicName)) != null) {
         musicPlayer = var3;
         musicName = var0;
      }

   }

   private static Player createPlayer(Player var0, String var1, int var2, boolean var3, int var4, String var5) {
      // 400 is the MMAPI STARTED state. Without the force flag, a new sound is refused while
      // either player is playing.
      if(!var3 && (musicPlayer != null && musicPlayer.getState() == 400 || effectPlayer != null && effectPlayer.getState() == 400)) {
         return null;
      } else {
         // same sound already loaded: restart it instead of reloading
         boolean var6 = var0 != null && var5 != null && var1.equals(var5);
         String var7;
         // With volume 0 nothing is loaded, and the old player is returned unchanged.
         if(var4 <= 0) {
            return var0;
         } else {
            // The MIME type comes only from the file extension; any unknown extension is treated
            // as MIDI.
            if(var1.endsWith(".wav")) {
               var7 = "audio/x-wav";
            } else if(var1.endsWith(".mp3")) {
               var7 = "audio/mpeg";
            } else if(var1.endsWith(".amr")) {
               var7 = "audio/amr";
            } else {
               var7 = "audio/midi";
            }

            if(var6) {
               try {
                  var0.stop();
               } catch (Exception var14) {
                  ;
               }

               try {
                  var0.setMediaTime(0L);
               } catch (Exception var12) {
                  ;
               }

               try {
                  var0.start();
                  return var0;
               } catch (Exception var11) {
                  ;
               }
            }

            // A restart that fails falls through, and the old player is closed and the sound
            // reloaded from scratch.
            closePlayer(var0);

            InputStream var15;
            try {
               if((var15 = ResourceStore.openStream(var1)) == null) {
                  return var0;
               }

               var0 = Manager.createPlayer(var15, var7);
               var0.realize();
               var0.prefetch();
               VolumeControl var16;
               if((var16 = (VolumeControl)var0.getControl("VolumeControl")) != null) {
                  var16.setLevel(var4);
               }

               // Loop count 0 leaves the player prefetched but not started. Failures are swallowed
               // and may return a partly set-up player.
               if(var2 != 0) {
                  var0.setLoopCount(var2);
                  var0.start();
               }
            } catch (Exception var13) {
               ;
            }

            return var0;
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

   public static void setMusicVolume(byte var0) {
      if(musicVolume != var0) {
         musicVolume = var0;
         if(var0 <= 0) {
            stopMusic();
         } else if(musicPlayer != null) {
            try {
               VolumeControl var1;
               if((var1 = (VolumeControl)musicPlayer.getControl("VolumeControl")) != null) {
                  var1.setLevel(var0);
               }
            } catch (Exception var3) {
               ;
            }
         }

      }
   }

   public static void setEffectVolume(byte var0) {
      if(effectVolume != var0) {
         effectVolume = var0;
         if(var0 <= 0) {
            stopEffect();
         } else {
            if(effectPlayer != null) {
               try {
                  VolumeControl var1;
                  if((var1 = (VolumeControl)effectPlayer.getControl("VolumeControl")) != null) {
                     var1.setLevel(var0);
                  }

                  return;
               } catch (Exception var3) {
                  return;
               }
            }

            // Only an effect set to loop forever (-1) is restarted when its volume is raised from
            // muted.
            if(effectLoops == -1 && effectName != null) {
               stopEffect();
               String var2 = effectName;
               int var4 = effectLoops;
               effectPlayer = createPlayer(effectPlayer, var2, var4, true, effectVolume, effectName);
               effectName = var2;
               effectLoops = var4;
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
