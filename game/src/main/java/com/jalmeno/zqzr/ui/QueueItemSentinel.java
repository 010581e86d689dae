package com.jalmeno.zqzr.ui;

/**
 * Head of a QueueItemList; declares no members, so it behaves exactly as a QueueItemLinkNode.
 */
final class QueueItemSentinel extends QueueItemLinkNode {
}
