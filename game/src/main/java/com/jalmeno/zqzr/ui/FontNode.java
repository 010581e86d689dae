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

	/** The renderer this node registers in RenderState's font store; null on the head. */
	TextRenderer payload;

	/** This node; the store's head answers null, which ends a walk over the nodes. */
	public FontNode self() {
		return this;
	}
}
