package com.jalmeno.zqzr.ui;

/**
 * Circular list of ResourceNodes around a SentinelNode head; first() and the iterator follow next
 * from the head.
 */
final class ResourceGroup {
	public final ResourceNodeLink add(ResourceNode item)
	{
		ResourceNodeLink node = new ResourceNodeLink();
		node.prev = this.head;
		node.next = this.head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.node = item;
		return node;
	}

	/**
	 * Removes all links holding this exact reference. The next link is read before unlinking.
	 */
	public final void remove(ResourceNode item)
	{
		for (ResourceNodeLink node = this.head.next; node != this.head; )
		{
			ResourceNodeLink next = node.next;
			if (node.node == item)
			{
				node.prev.next = node.next;
				node.next.prev = node.prev;
			}
			node = next;
		}
	}

	public final boolean isEmpty()
	{
		return this.head.next == this.head;
	}

	/**
	 * Returns null on an empty list instead of the sentinel.
	 */
	public final ResourceNodeLink first()
	{
		return this.head.next != this.head ? this.head.next : null;
	}

	public final ResourceIterator iterator()
	{
		ResourceIterator iterator = new ResourceIterator();
		iterator.head = this;
		iterator.current = this.head.next;
		return iterator;
	}
	ResourceNodeLink head;

	ResourceGroup()
	{
		this.head = new SentinelNode();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
