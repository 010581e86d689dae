/*
 * Keeps ActionFrame payloads in a circular doubly linked ring around a sentinel head that links to
 * itself when empty. add splices each new node in just right of the head.
 */
package com.jalmeno.zqzr.ui;

final class ActionFrameList{
	public final ActionFrameLinkNode add(ActionFrame payload)
	{
		ActionFrameLinkNode node = new ActionFrameLinkNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
	ActionFrameLinkNode head;

	ActionFrameList()
	{
		this.head = new ActionFrameSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
