package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class SegmentHolder {
	SegmentList head;
	SegmentNode current;

	SegmentHolder() {
		head = (SegmentList) null;
		current = (SegmentNode) null;
	}
}
