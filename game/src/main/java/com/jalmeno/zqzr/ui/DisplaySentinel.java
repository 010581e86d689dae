package com.jalmeno.zqzr.ui;

/**
 * Head of a DisplayList; declares no members, so it behaves exactly as a DisplayNode.
 */
final class DisplaySentinel extends DisplayNode {
}
