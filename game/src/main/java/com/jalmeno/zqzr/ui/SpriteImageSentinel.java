package com.jalmeno.zqzr.ui;

/**
 * Head of a SpriteImageList; declares no members, so it behaves exactly as a SpriteImageNode.
 */
final class SpriteImageSentinel extends SpriteImageNode {
}
