/*
 * Carries one TextRenderer between left and right links, all null at first; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class TextRendererLinkNode {
	TextRendererLinkNode left;
	TextRendererLinkNode right;
	TextRenderer           payload;

	TextRendererLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public TextRendererLinkNode self() { return this; }
}
