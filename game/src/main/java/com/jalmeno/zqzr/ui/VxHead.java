package com.jalmeno.zqzr.ui;

/**
 * Head of a VxList; declares no members, so it behaves exactly as a ChainLinkVx.
 */
final class VxHead extends ChainLinkVx {
}
