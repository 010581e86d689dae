package com.jalmeno.zqzr.ui;

/**
 * Head of a AnimationSpriteList; declares no members, so it behaves exactly as a AnimationSpriteNode.
 */
final class AnimationSpriteSentinel extends AnimationSpriteNode {
}
