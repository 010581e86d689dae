package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class SpanHolder {
	SpanList head;
	SpanNode current;

	SpanHolder() {
		head = (SpanList) null;
		current = (SpanNode) null;
	}
}
