package com.jalmeno.zqzr.ui;

/**
 * Head of a WmSorter; declares no members, so it behaves exactly as a ChainLinkWm.
 */
final class WmHead extends ChainLinkWm {
}
