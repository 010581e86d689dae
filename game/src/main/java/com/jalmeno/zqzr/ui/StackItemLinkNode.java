/*
 * Carries one StackItem, in the value field, between left and right links; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class StackItemLinkNode {
	StackItemLinkNode left;
	StackItemLinkNode right;
	StackItem        value;

	StackItemLinkNode() {
		this.left  = null;
		this.right = null;
		this.value = null;
	}

	public StackItemLinkNode self() { return this; }
}
