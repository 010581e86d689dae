/*
 * Picks an asset path by probing GameRenderer.queryNative for an "@internal:" variant, then hands
 * the chosen path to GameRenderer.decodeText.
 */
package com.jalmeno.zqzr.ui;

final class InternalPath {
   static GameRenderer resolver;

   public static int lookupInternal(String path, boolean preferInternal) {
      // A nonzero probe of the internal variant is reduced to 1; otherwise the plain path's raw
      // query result is returned.
      if(preferInternal && GameRenderer.queryNative("@internal:" + path) != 0) {
         return 1;
      } else {
         return GameRenderer.queryNative(path);
      }
   }

   public static String resolvePath(String path) {
      // non-http paths use the bundled "@internal:" copy when one is present
      if(!path.startsWith("http") && lookupInternal("@internal:" + path, false) == 1) {
         // Only a probe result of exactly 1 switches the path; a path starting with "http",
         // including "https", never reaches the probe.
         path = "@internal:" + path;
      }

      return GameRenderer.decodeText(path);
   }
}
