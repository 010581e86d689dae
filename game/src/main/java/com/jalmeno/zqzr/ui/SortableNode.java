package com.jalmeno.zqzr.ui;

/**
 * Link node for a SortableLinkList; the links and the payload start as null.
 */
class SortableNode {
	SortableNode left;
	SortableNode right;
	SortableItem payload;

	SortableNode() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
