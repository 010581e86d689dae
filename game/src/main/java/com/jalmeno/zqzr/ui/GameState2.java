package com.jalmeno.zqzr.ui;

final class GameState2 {
   static AccelerometerListener state;

   /**
    * Returns the key state as 0–255. Keys outside 1–511 always read 0.
    */
   public static int readByte(int key) {
      AccelerometerListener state = GameState2.state;
      int value;
      if(key > 0 && key < 512) {
         // the aliased key reads the slot of its target key
         int index = key == AccelerometerListener.sensorType ? AccelerometerListener.historySize : key;
         value = state.keyStates[index] & 0xff;
      } else {
         value = 0;
      }

      return value;
   }
}
