package com.jalmeno.zqzr.ui;

/**
 * Head of a UrList; declares no members, so it behaves exactly as a ChainLinkUr.
 */
final class UrHead extends ChainLinkUr {
}
