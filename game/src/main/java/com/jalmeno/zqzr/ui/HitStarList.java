package com.jalmeno.zqzr.ui;

/**
 * Circular list of int values around a sentinel. add inserts on the next side and every reader
 * walks prev, so index 0 is the oldest value. contains, get and FindNode scan linearly, matching
 * values with Equals. Remove takes the oldest value off.
 */
final class HitStarList{
	private static boolean Equals(int lhs, int rhs)
	{
		return lhs == rhs;
	}

	public final IntLinkNode add(int item)
	{
		IntLinkNode node = new IntLinkNode();
		node.prev = this.m_head;
		node.next = this.m_head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.value = item;
		return node;
	}

	public final int clear()
	{
		this.m_head.prev = this.m_head;
		this.m_head.next = this.m_head;
		return 0;
	}

	public final int size()
	{
		int count = 0;
		for (IntLinkNode node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
			++count;

		return count;
	}

	public final boolean contains(int item)
	{
		for (IntLinkNode node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
		{
			if (Equals(node.value, item))
				return true;
		}

		return false;
	}

	/**
	 * Counts indexes from the oldest value. For example, after add(7) then add(9), get(1) is 9. An
	 * index out of range calls Util.fail, and the method returns 0 if that call returns.
	 */
	public final int get(int index)
	{
		int count = 0;
		for (IntLinkNode node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
		{
			if (index == count)
				return node.value;

			++count;
		}

		Util.fail("index out size(List::Get)");
		return 0;
	}

	/**
	 * There is no empty check here. With no values, m_head.prev is the sentinel, so the method
	 * returns the sentinel's own value field.
	 */
	public final int first()
	{
		return this.m_head.prev.value;
	}

	public final void removeAll(int item)
	{
		// Saves the prev step before unlinking, so every node holding item is removed in one pass.
		for (IntLinkNode node = this.m_head.prev; node != this.m_head; )
		{
			IntLinkNode next = node.prev;
			if (Equals(node.value, item))
				node.unlink();
			node = next;
		}
	}

	/**
	 * Works like get but returns the node itself, or null when the index is out of range.
	 */
	public final IntLinkNode FindNode(int index)
	{
		int count = 0;
		for (IntLinkNode node = this.m_head.prev;
			node != this.m_head;
			node = node.prev)
		{
			if (index == count)
				return node;

			++count;
		}

		return null;
	}

	public final IntIterator iterator()
	{
		IntIterator iterator = new IntIterator();
		iterator.m_list = this;
		iterator.m_current = this.m_head.prev;
		return iterator;
	}

	/**
	 * Pops the oldest value through the node's unlink. Like first, it does no empty check.
	 */
	public final int Remove()
	{
		int ret = this.m_head.prev.value;
		this.m_head.prev.unlink();
		return ret;
	}
	IntLinkNode m_head;

	HitStarList()
	{
		this.m_head = new HitStarSentinel();
		this.m_head.prev = this.m_head;
		this.m_head.next = this.m_head;
	}
}
