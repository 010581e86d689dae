package com.jalmeno.zqzr.ui;

/**
 * Keeps String items in a sentinel ring. add splices each node in on the next side, while size,
 * get, FindNode and iterator walk prev from the oldest item.
 */
final class StringList{
	public final int size()
	{
		int count = 0;
		for (TextLink node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
			++count;

		return count;
	}

	public final TextLink add(String item)
	{
		TextLink node = new TextLink();
		node.prev = this.m_head;
		node.next = this.m_head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.item = item;
		return node;
	}

	public final int clear()
	{
		this.m_head.prev = this.m_head;
		this.m_head.next = this.m_head;
		return 0;
	}

	/**
	 * Index 0 is the oldest string. An index out of range calls Util.fail, and the method returns
	 * an empty string if that call returns.
	 */
	public final String get(int index)
	{
		int count = 0;
		for (TextLink node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
		{
			if (index == count)
				return node.item;

			++count;
		}

		Util.fail("index out size(List::Get)");
		return "";
	}

	/**
	 * Works like get but returns the node itself, or null when the index is out of range.
	 */
	public final TextLink FindNode(int index)
	{
		int count = 0;
		for (TextLink node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
		{
			if (index == count)
				return node;

			++count;
		}

		return null;
	}

	public final StringIterator iterator()
	{
		StringIterator iterator = new StringIterator();
		iterator.m_list = this;
		iterator.m_current = this.m_head.prev;
		return iterator;
	}
	TextLink m_head;

	StringList()
	{
		this.m_head = new SentinelNodeB();
		this.m_head.prev = this.m_head;
		this.m_head.next = this.m_head;
	}
}
