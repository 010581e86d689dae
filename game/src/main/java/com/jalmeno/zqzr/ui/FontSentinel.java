package com.jalmeno.zqzr.ui;

/**
 * Head of a FontStore; declares no members, so it behaves exactly as a FontNode.
 */
final class FontSentinel extends FontNode {
}
