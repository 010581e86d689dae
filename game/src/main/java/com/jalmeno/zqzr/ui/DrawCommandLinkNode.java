/*
 * Carries one DrawCommand between left and right links, all null at first; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class DrawCommandLinkNode {
	DrawCommandLinkNode left;
	DrawCommandLinkNode right;
	DrawCommand        payload;

	DrawCommandLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public DrawCommandLinkNode self() { return this; }
}
