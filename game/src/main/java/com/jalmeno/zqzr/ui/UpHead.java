package com.jalmeno.zqzr.ui;

/**
 * Head of a UpList; declares no members, so it behaves exactly as a ChainLinkUp.
 */
final class UpHead extends ChainLinkUp {
}
