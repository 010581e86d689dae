package com.jalmeno.zqzr.ui;

/**
 * A link of a SpriteImageList: its two neighbours and the image it holds.
 */
class SpriteImageNode {
   SpriteImageNode prev = null;
   SpriteImageNode next = null;
   SpriteImage item = null;
}
