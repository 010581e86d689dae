package com.jalmeno.zqzr.ui;

/**
 * Head of a VdList; declares no members, so it behaves exactly as a ChainLinkVd.
 */
final class VdHead extends ChainLinkVd {
}
