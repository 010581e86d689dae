package com.jalmeno.zqzr.ui;

/**
 * Keeps SpriteImage items in a sentinel ring. add splices each node in on the head's next side,
 * and iterator starts at head.prev, the first item added.
 */
final class SpriteImageList{
	/**
	 * Resets only the sentinel's links, which empties the ring, and returns 0.
	 */
	public final int clear()
	{
		this.head.prev = this.head;
		this.head.next = this.head;
		return 0;
	}

	public final SpriteImageNode add(SpriteImage item)
	{
		SpriteImageNode node = new SpriteImageNode();
		node.prev = this.head;
		node.next = this.head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.item = item;
		return node;
	}

	public final SpriteImageIterator iterator()
	{
		SpriteImageIterator iterator = new SpriteImageIterator();
		iterator.list = this;
		iterator.current = this.head.prev;
		return iterator;
	}
	SpriteImageNode head;

	SpriteImageList()
	{
		this.head = new SpriteImageSentinel();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
