package com.jalmeno.zqzr.ui;

/**
 * Has child links only, with no parent, key or height field.
 */
class SpriteImageNode {
   SpriteImageNode left = null;
   SpriteImageNode right = null;
   SpriteImage payload = null;
}
