package com.jalmeno.zqzr.ui;

/**
 * Head of a UwList; declares no members, so it behaves exactly as a ChainLinkUw.
 */
final class UwHead extends ChainLinkUw {
}
