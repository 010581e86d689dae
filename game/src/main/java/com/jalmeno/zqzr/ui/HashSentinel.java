package com.jalmeno.zqzr.ui;

/**
 * Declares no members; it behaves exactly as a ValueNode.
 */
final class HashSentinel extends ValueNode {
}
