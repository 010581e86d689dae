package com.jalmeno.zqzr.ui;

/**
 * Circular doubly linked list of DisplayObject payloads around a DisplaySentinel. add splices each
 * node in at head.right, so the leftward walks in size, first, iterator and snapshot see items in
 * insertion order. matches compares by identity. compare gives no order unless a subclass
 * overrides it.
 */
class DisplayList{
	public static boolean matches(DisplayObject lhs, DisplayObject rhs)
	{
		return lhs == rhs;
	}

	/**
	 * The base version calls Util.fail and returns 0 if that call returns.
	 */
	public int compare(DisplayObject lhs, DisplayObject rhs)
	{
		Util.fail("Unable to compare items");
		return 0;
	}

	public final DisplayNode add(DisplayObject item)
	{
		DisplayNode node = new DisplayNode();
		// Tracing the splice: after add(a) then add(b), head.left is a and a.left is b, so a
		// leftward walk gives a then b.
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = item;
		return node;
	}

	public final int clear()
	{
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	/**
	 * Counts by walking left until it is back at the sentinel; the cost is linear in the list
	 * length.
	 */
	public final int size()
	{
		int count = 0;
		for (DisplayNode node = this.head.left;
			node != this.head;
			node = node.left)
			++count;

		return count;
	}

	public final boolean isEmpty()
	{
		return this.head.left == this.head;
	}

	/**
	 * Returns the oldest item. On an empty list it calls Util.fail, and returns null if that call
	 * returns.
	 */
	public final DisplayObject first()
	{
		if (this.head.left != this.head)
			return this.head.left.payload;
		else
		{
			Util.fail("index out size(List::Get)");
			return null;
		}
	}

	/**
	 * Returns the same node that first reads, but gives null on an empty list instead of failing.
	 */
	public final DisplayNode firstNode()
	{
		return this.head.left != this.head ? this.head.left : null;
	}

	public final NodeIterator3 iterator()
	{
		NodeIterator3 iterator = new NodeIterator3();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * The handle holds only a reference back to this list.
	 */
	public final ListHandle createHandle()
	{
		ListHandle p =  new ListHandle();
		p.list = this;
		return p;
	}
	DisplayNode head;
	int tagSort;
	int rotationSort;
	int ySort;
	int xSort;

	DisplayList()
	{
		// All four sort fields start at -1.
		this.tagSort = -1;
		this.rotationSort = -1;
		this.ySort = -1;
		this.xSort = -1;
		this.head = new DisplaySentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * A new plain list holding the same items in the same order, so callers can walk it while
	 * this list changes.
	 */
	public final DisplayList snapshot()
	{
		DisplayList copy = new DisplayList();
		for (DisplayNode node = this.head.left; node != this.head; node = node.left)
			copy.add(node.payload);
		return copy;
	}
}
