package com.jalmeno.zqzr.ui;

/**
 * Head of a ObjList; declares no members, so it behaves exactly as a SpriteLayerLinkNode.
 */
final class ObjSentinel extends SpriteLayerLinkNode {
}
