package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class StrokeHolder {
	StrokeSorter head;
	StrokeNode current;

	StrokeHolder() {
		head = (StrokeSorter) null;
		current = (StrokeNode) null;
	}
}
