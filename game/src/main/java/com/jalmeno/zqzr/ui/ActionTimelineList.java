/*
 * Keeps LayoutSlot payloads in a circular doubly linked ring around a sentinel head that links to
 * itself when empty. add splices each new node in just right of the head.
 */
package com.jalmeno.zqzr.ui;

final class ActionTimelineList{
	public final LayoutSlotLinkNode add(LayoutSlot payload)
	{
		LayoutSlotLinkNode node = new LayoutSlotLinkNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
	LayoutSlotLinkNode head;

	ActionTimelineList()
	{
		this.head = new TimelineSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
