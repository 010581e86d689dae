/*
 * Pairs an ActionTimelineList with a LayoutSlotLinkNode; both start null.
 */
package com.jalmeno.zqzr.ui;

final class ClipHolder {
	ActionTimelineList list;
	LayoutSlotLinkNode node;

	ClipHolder() {
		list = (ActionTimelineList) null;
		node = (LayoutSlotLinkNode) null;
	}
}
