package com.jalmeno.zqzr.ui;

class DisplayList{
	/**
	 * Compares references, not equals().
	 */
	public static boolean Equals(DisplayData lhs, DisplayData rhs)
	{
		return lhs == rhs;
	}

	/**
	 * Fails unless a subclass overrides it.
	 */
	public int Compare(DisplayData lhs, DisplayData rhs)
	{
		Util.fail("Unable to compare items");
		return 0;
	}

	public final DisplayNode add(DisplayData item)
	{
		DisplayNode node = new DisplayNode();
		node.prev = this.head;
		node.next = this.head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.item = item;
		return node;
	}

	public final int clear()
	{
		this.head.prev = this.head;
		this.head.next = this.head;
		return 0;
	}

	public final int size()
	{
		int count = 0;
		for (DisplayNode node = this.head.prev;
			node != this.head;
			node = node.prev)
			++count;

		return count;
	}

	public final boolean empty()
	{
		// Both sentinel links point back to the sentinel only when the list is empty.
		return this.head.prev == this.head;
	}

	/**
	 * Returns the oldest item. An empty list reaches Util.fail, then null if that call returns;
	 * firstNode returns null without failing.
	 */
	public final DisplayData first()
	{
		if (this.head.prev != this.head)
			return this.head.prev.item;
		else
		{
			Util.fail("index out size(List::Get)");
			return null;
		}
	}

	public final DisplayNode firstNode()
	{
		return this.head.prev != this.head ? this.head.prev : null;
	}

	public final NodeIterator3 iterator()
	{
		NodeIterator3 iterator = new NodeIterator3();
		iterator.list = this;
		iterator.current = this.head.prev;
		return iterator;
	}

	/**
	 * Returns a new handle bound to this list on each call.
	 */
	public final ListHandle createHandle()
	{
		ListHandle p =  new ListHandle();
		p.list = this;
		return p;
	}
	DisplayNode head;
	int indexA;
	int indexB;
	int indexC;
	int indexD;

	DisplayList()
	{
		// These start at -1; nothing in this class changes them afterwards.
		this.indexA = -1;
		this.indexB = -1;
		this.indexC = -1;
		this.indexD = -1;
		this.head = new DisplaySentinel();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
