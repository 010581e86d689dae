/*
 * A static front for a shared SoundManager2: it stops music, plays sprite-backed clips on a fixed
 * or rotating channel, and plays named music files; engine must be assigned before any call.
 */
package com.jalmeno.zqzr.ui;

final class SoundPlayer {
   static SoundManager2 engine;
   /**
    * The next channel for rotating playback; it cycles from 0 to 31 and then wraps back to 0.
    */
   static int channelIndex;

   public static int stopAll() {
      engine.stopMusic();
      return 0;
   }

   public static int playClip(SpriteHolder effect, int channel) {
      // -1 picks the next of 32 channels in turn
      if(channel == -1) {
         if(effect.sprite != null) {
            engine.playSample(effect.sprite, channelIndex);
         }

         // Advances even when the clip has no sprite, so a silent clip still uses up its turn.
         ++channelIndex;
         if(channelIndex >= 32) {
            channelIndex = 0;
         }

         return 0;
      } else {
         if(effect.sprite != null) {
            engine.playSample(effect.sprite, channel);
         }

         return 0;
      }
   }

   /**
    * Names without a dot get ".ogg" appended, so "theme" is played as "theme.ogg" while
    * "theme.wav" is passed through unchanged.
    */
   public static int playFile(String name, int channel) {
      return name.indexOf(".") != -1?engine.playMusic(name, channel):engine.playMusic(name + ".ogg", channel);
   }
}
