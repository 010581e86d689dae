package com.jalmeno.zqzr.ui;

/**
 * Head of a KeyList; declares no members, so it behaves exactly as a KeyNode.
 */
final class KeySentinel extends KeyNode {
}
