package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class ClipHolder {
	ActionTimelineList head;
	ActionTimelineNode current;

	ClipHolder() {
		head = (ActionTimelineList) null;
		current = (ActionTimelineNode) null;
	}
}
