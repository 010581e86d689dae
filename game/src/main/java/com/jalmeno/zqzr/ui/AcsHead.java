package com.jalmeno.zqzr.ui;

/**
 * Head of a AcsList; declares no members, so it behaves exactly as a TweenLinkNode.
 */
final class AcsHead extends TweenLinkNode {
}
