package com.jalmeno.zqzr.ui;

/**
 * Head of a VpList; declares no members, so it behaves exactly as a ChainLinkVp.
 */
final class VpHead extends ChainLinkVp {
}
