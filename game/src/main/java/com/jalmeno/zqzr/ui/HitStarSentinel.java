package com.jalmeno.zqzr.ui;

/**
 * Head of a HitStarList; declares no members, so it behaves exactly as a IntLinkNode.
 */
final class HitStarSentinel extends IntLinkNode {
}
