/*
 * Walks a NodeList leftward from current, returning each link's RequestQueue until the list's head
 * is reached; set head and current first.
 */
package com.jalmeno.zqzr.ui;

final class ValueCursor {
	NodeList head;
	RequestQueueLinkNode current;

	ValueCursor() {
		head = (NodeList) null;
		current = (RequestQueueLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.left.right != current) {
			current = current.left;
		}
		return current != head.head;
	}

	public final RequestQueue next() {
		RequestQueue result = current.payload;
		current = current.left;
		return result;
	}
}
