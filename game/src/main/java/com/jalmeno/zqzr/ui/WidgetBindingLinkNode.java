/*
 * Carries one WidgetBinding between left and right links, all null at first; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class WidgetBindingLinkNode {
	WidgetBindingLinkNode   left;
	WidgetBindingLinkNode   right;
	WidgetBinding payload;

	WidgetBindingLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public WidgetBindingLinkNode self() { return this; }
}
