package com.jalmeno.zqzr.ui;

/**
 * Declares no members; it behaves exactly as a StackItemLinkNode.
 */
final class HashSentinel extends StackItemLinkNode {
}
