package com.jalmeno.zqzr.ui;

/**
 * Link node for a FontStore; both links start as null.
 */
class FontNode {
	FontNode left;
	FontNode right;

	FontNode() {
		this.left = null;
		this.right = null;
	}
}
