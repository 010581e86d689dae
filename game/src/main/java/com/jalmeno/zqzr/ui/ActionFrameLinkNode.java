/*
 * Node carrying one ActionFrame plus left and right links, all null at first; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class ActionFrameLinkNode {
	ActionFrameLinkNode left;
	ActionFrameLinkNode right;
	ActionFrame payload;

	ActionFrameLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public ActionFrameLinkNode self() { return this; }
}
