package com.jalmeno.zqzr.ui;

/**
 * Keeps ItemSlot payloads in a sentinel-headed circular ring. add splices each node in at
 * head.right, and size, remove and iterator walk along left, so they see payloads in insertion
 * order.
 */
final class ItemSlotList{
	public final ItemSlotLinkNode add(ItemSlot payload)
	{
		ItemSlotLinkNode node = new ItemSlotLinkNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	public final int clear()
	{
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	public final void remove(ItemSlot payload)
	{
		// Saves the next step before relinking the neighbours. Every node whose payload is the
		// same object is dropped in one pass.
		for (ItemSlotLinkNode node = this.head.left; node != this.head; )
		{
			ItemSlotLinkNode next = node.left;
			if (node.payload == payload)
			{
				node.left.right = node.right;
				node.right.left = node.left;
			}
			node = next;
		}
	}

	/**
	 * Counts nodes by walking left back to the head, so the cost is linear.
	 */
	public final int size()
	{
		int count = 0;
		for (ItemSlotLinkNode node = this.head.left;
			node != this.head;
			node = node.left)
			++count;

		return count;
	}

	public final IconIterator iterator()
	{
		IconIterator iterator = new IconIterator();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
	ItemSlotLinkNode head;

	ItemSlotList()
	{
		this.head = new ItemSlotSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
