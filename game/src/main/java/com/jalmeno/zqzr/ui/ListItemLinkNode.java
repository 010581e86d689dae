/*
 * Carries one ListItem between left and right links, all null; self() returns this same node.
 */
package com.jalmeno.zqzr.ui;

class ListItemLinkNode {
	ListItemLinkNode left;
	ListItemLinkNode right;
	ListItem        payload;

	ListItemLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public ListItemLinkNode self() { return this; }
}
