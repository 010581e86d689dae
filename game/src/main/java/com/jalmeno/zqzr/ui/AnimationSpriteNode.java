package com.jalmeno.zqzr.ui;

/**
 * Has child links only, with no parent, key or height field.
 */
class AnimationSpriteNode {
   AnimationSpriteNode left = null;
   AnimationSpriteNode right = null;
   AnimationSprite payload = null;
}
