/*
 * Carries one DisplayObject between left and right links, all null at first; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class DisplayObjectLinkNode {
	DisplayObjectLinkNode  left;
	DisplayObjectLinkNode right;
	DisplayObject payload;

	DisplayObjectLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public DisplayObjectLinkNode self() { return this; }
}
