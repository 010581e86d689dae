package com.jalmeno.zqzr.ui;

/**
 * Keeps QueueItem payloads in a sentinel ring. add splices each node in at m_head.right, and first
 * returns m_head.left, the earliest node added, or null when empty.
 */
final class QueueItemList{
	public final QueueItemLinkNode add(QueueItem payload)
	{
		QueueItemLinkNode node = new QueueItemLinkNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	public final QueueItemLinkNode first()
	{
		return this.m_head.left != this.m_head ? this.m_head.left : null;
	}
	QueueItemLinkNode m_head;

	QueueItemList()
	{
		this.m_head = new QueueItemSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
