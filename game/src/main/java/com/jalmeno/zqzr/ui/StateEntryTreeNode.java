/*
 * Holds one StateEntry with left, right and parent links plus count and height fields, all zero or
 * null when built.
 */
package com.jalmeno.zqzr.ui;

final class StateEntryTreeNode {
	int    count;
	StateEntryTreeNode      left;
	StateEntryTreeNode      right;
	StateEntry payload;
	StateEntryTreeNode      parent;
	
	int     height;
	
	StateEntryTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.parent  = null;
		this.height  = 0;
	}
}
