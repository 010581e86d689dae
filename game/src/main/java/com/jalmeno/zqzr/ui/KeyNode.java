package com.jalmeno.zqzr.ui;

/**
 * Link node for a KeyList; both links start as null.
 */
class KeyNode {
	KeyNode left;
	KeyNode right;

	KeyNode() {
		this.left = null;
		this.right = null;
	}
}
