package com.jalmeno.zqzr.ui;

/**
 * Link node for a PendingList; both links start as null.
 */
class PendingNode {
	PendingNode left;
	PendingNode right;

	PendingNode() {
		this.left = null;
		this.right = null;
	}
}
