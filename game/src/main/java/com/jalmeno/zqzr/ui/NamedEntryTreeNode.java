/*
 * Tree node for a NamedEntry under a String key, empty at first, with parent links and a zero
 * height.
 */
package com.jalmeno.zqzr.ui;

final class NamedEntryTreeNode {
	NamedEntryTreeNode  left;
	NamedEntryTreeNode right;
	NamedEntryTreeNode parent;

	NamedEntry        payload;
	String key;
	int     height;

	NamedEntryTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		this.payload = null;
		this.key = "";
		this.height  = 0;
	}
}
