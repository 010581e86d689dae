/*
 * Pairs a StrokeTree with a current StrokeNode; both start out null.
 */
package com.jalmeno.zqzr.ui;

final class StrokeHolder {
	StrokeTree head;
	StrokeNode current;

	StrokeHolder() {
		head = (StrokeTree) null;
		current = (StrokeNode) null;
	}
}
