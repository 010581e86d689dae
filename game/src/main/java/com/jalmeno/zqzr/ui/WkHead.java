package com.jalmeno.zqzr.ui;

/**
 * Head of a WkSorter; declares no members, so it behaves exactly as a PlayerPropertyLink.
 */
final class WkHead extends PlayerPropertyLink {
}
