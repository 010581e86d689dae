/*
 * Walks a ResourceGroup through next links from current, handing out each link's node until it
 * reaches the group's head.
 */
package com.jalmeno.zqzr.ui;

final class ResourceIterator {
	ResourceGroup head;
	ResourceNodeLink current;

	ResourceIterator() {
		head = (ResourceGroup) null;
		current = (ResourceNodeLink) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.next.prev != current) {
			current = current.next;
		}
		// Reaching the head link means the walk is finished.
		return current != head.head;
	}

	public final ResourceNode next() {
		ResourceNode result = current.node;
		current = current.next;
		return result;
	}
}
