package com.jalmeno.zqzr.ui;

/**
 * Keeps TaskItem payloads in a sentinel ring. add splices each node in at m_head.right, and first
 * returns m_head.left, the earliest node added, or null when empty.
 */
final class TaskItemList{
	public final TaskItemNode add(TaskItem payload)
	{
		TaskItemNode node = new TaskItemNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	public final TaskItemNode first()
	{
		return this.m_head.left != this.m_head ? this.m_head.left : null;
	}
	TaskItemNode m_head;

	TaskItemList()
	{
		this.m_head = new TaskItemSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
