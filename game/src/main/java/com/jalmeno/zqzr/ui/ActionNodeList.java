/*
 * Keeps WidgetBinding payloads in a circular doubly linked ring around a sentinel head that links
 * to itself when empty. add splices each new node in just right of the head.
 */
package com.jalmeno.zqzr.ui;

final class ActionNodeList{
	public final WidgetBindingLinkNode add(WidgetBinding payload)
	{
		WidgetBindingLinkNode node = new WidgetBindingLinkNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
	WidgetBindingLinkNode head;

	ActionNodeList()
	{
		this.head = new ActionBindingSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
