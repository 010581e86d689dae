/*
 * Sentinel-headed circular ring of ChainNode entries. first and iterator both start from
 * head.prev, and clear empties the ring by relinking the sentinel to itself.
 */
package com.jalmeno.zqzr.ui;

final class ChainNodeList{
	public final ChainNode first()
	{
		// Returns null when the ring is empty, because an empty head points to itself.
		return this.head.prev != this.head ? this.head.prev : null;
	}

	public final int clear()
	{
		this.head.prev = this.head;
		this.head.next = this.head;
		return 0;
	}

	public final ChainNodeIterator iterator()
	{
		ChainNodeIterator iterator = new ChainNodeIterator();
		iterator.list = this;
		iterator.current = this.head.prev;
		return iterator;
	}
	ChainNode head;

	ChainNodeList()
	{
		this.head = new ChainNodeSentinel();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
