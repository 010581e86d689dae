package com.jalmeno.zqzr.ui;

/**
 * Head of a PendingList; declares no members, so it behaves exactly as a PendingNode.
 */
final class PendingSentinel extends PendingNode {
}
