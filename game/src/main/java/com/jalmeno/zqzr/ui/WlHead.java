package com.jalmeno.zqzr.ui;

/**
 * Head of a WlSorter; declares no members, so it behaves exactly as a ChainLinkWl.
 */
final class WlHead extends ChainLinkWl {
}
