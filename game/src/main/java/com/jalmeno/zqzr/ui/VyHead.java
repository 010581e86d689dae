package com.jalmeno.zqzr.ui;

/**
 * Head of a VyList; declares no members, so it behaves exactly as a ChainLinkVy.
 */
final class VyHead extends ChainLinkVy {
}
