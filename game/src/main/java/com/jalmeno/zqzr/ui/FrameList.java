package com.jalmeno.zqzr.ui;

/**
 * Ring of FrameData links around a sentinel. add splices each node in on the head's next side.
 * size walks prev from the head, counting every node until it is back at m_head.
 */
final class FrameList{
	public final FrameDataLink add(FrameData item)
	{
		FrameDataLink node = new FrameDataLink();
		node.prev = this.m_head;
		node.next = this.m_head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.item = item;
		return node;
	}

	public final int size()
	{
		int count = 0;
		for (FrameDataLink node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
			++count;

		return count;
	}
	FrameDataLink m_head;

	FrameList()
	{
		this.m_head = new SentinelNodeA();
		this.m_head.prev = this.m_head;
		this.m_head.next = this.m_head;
	}
}
