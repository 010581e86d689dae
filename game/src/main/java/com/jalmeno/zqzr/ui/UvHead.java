package com.jalmeno.zqzr.ui;

/**
 * Head of a UvList; declares no members, so it behaves exactly as a ChainLinkUv.
 */
final class UvHead extends ChainLinkUv {
}
