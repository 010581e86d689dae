package com.jalmeno.zqzr.ui;

/**
 * Head of a ActionTimelineList; declares no members, so it behaves exactly as a LayoutSlotLinkNode.
 */
final class TimelineSentinel extends LayoutSlotLinkNode {
}
