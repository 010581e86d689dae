package com.jalmeno.zqzr.ui;

/**
 * Counts the PooledValueLink nodes of a sentinel ring. size walks prev until it is back at the
 * head, so it costs one step per element.
 */
final class CountedList{
	public final int size()
	{
		int count = 0;
		for (PooledValueLink node = this.head.prev;
			node != this.head;
			node = node.prev)
			++count;

		return count;
	}
	PooledValueLink head;

	CountedList()
	{
		this.head = new CountedSentinel();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
