package com.jalmeno.zqzr.ui;

/**
 * Head of a EventItemList; declares no members, so it behaves exactly as a UiElementLinkNode.
 */
final class EventItemSentinel extends UiElementLinkNode {
}
