package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class RingIterator {
	LinkedRing head;
	RingNode current;

	RingIterator() {
		head = (LinkedRing) null;
		current = (RingNode) null;
	}
}
