package com.jalmeno.zqzr.ui;

/**
 * Head of a VvList; declares no members, so it behaves exactly as a ChainLinkVv.
 */
final class VvHead extends ChainLinkVv {
}
