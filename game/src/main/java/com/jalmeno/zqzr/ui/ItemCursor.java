package com.jalmeno.zqzr.ui;

/**
 * Head and current start null; both must be set before hasNext.
 */
final class ItemCursor {
	LinkedRing head;
	AnimationGroupLinkNode current;

	ItemCursor() {
		head = (LinkedRing) null;
		current = (AnimationGroupLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.left.right != current) {
			current = current.left;
		}
		return current != head.head;
	}
}
