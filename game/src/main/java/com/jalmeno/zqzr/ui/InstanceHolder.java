/*
 * Creates one shared OverlayManager lazily on the first getInstance call, and every later call
 * returns that same instance.
 */
package com.jalmeno.zqzr.ui;

final class InstanceHolder {
   static OverlayManager instance;

   public static OverlayManager getInstance() {
      if(instance == null) {
         instance = new OverlayManager();
      }

      return instance;
   }
}
