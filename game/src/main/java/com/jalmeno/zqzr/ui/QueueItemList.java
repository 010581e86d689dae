package com.jalmeno.zqzr.ui;

final class QueueItemList{
	public final QueueItemNode add(QueueItem payload)
	{
		QueueItemNode node = new QueueItemNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Returns the oldest added node, because add links new nodes on the sentinel's right side.
	 * Null when empty.
	 */
	public final QueueItemNode first()
	{
		return this.m_head.left != this.m_head ? this.m_head.left : null;
	}
	QueueItemNode m_head;

	QueueItemList()
	{
		this.m_head = new QueueItemSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
