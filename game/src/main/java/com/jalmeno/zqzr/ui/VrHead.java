package com.jalmeno.zqzr.ui;

/**
 * Head of a VrList; declares no members, so it behaves exactly as a ChainLinkVr.
 */
final class VrHead extends ChainLinkVr {
}
