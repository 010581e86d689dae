package com.jalmeno.zqzr.ui;

/**
 * Head of a EventItemList; declares no members, so it behaves exactly as a EventItemNode.
 */
final class EventItemSentinel extends EventItemNode {
}
