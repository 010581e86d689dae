package com.jalmeno.zqzr.ui;

/**
 * Head of a SortableLinkList; declares no members, so it behaves exactly as a SortableNode.
 */
final class SortableSentinel extends SortableNode {
}
