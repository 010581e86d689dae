package com.jalmeno.zqzr.ui;

/**
 * Head of a WqList; declares no members, so it behaves exactly as a ChainLinkWq.
 */
final class WqHead extends ChainLinkWq {
}
