/*
 * A doubly linked list node with prev and next neighbours and one AnimationSprite item, all null
 * at the start.
 */
package com.jalmeno.zqzr.ui;

class AnimationSpriteNode {
   AnimationSpriteNode prev = null;
   AnimationSpriteNode next = null;
   AnimationSprite item = null;
}
