package com.jalmeno.zqzr.ui;

final class ActionFrameList{
	/**
	 * The new node becomes head.right; earlier nodes keep their order from head.left.
	 */
	public final ActionFrameNode add(ActionFrame payload)
	{
		ActionFrameNode node = new ActionFrameNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
	ActionFrameNode head;

	ActionFrameList()
	{
		this.head = new ActionFrameSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
