package com.jalmeno.zqzr.ui;

/**
 * Ring of MailEntry payloads around a sentinel. add places each new entry at head.left, so walks
 * along left (size, first, remove, iterator) meet the newest entry first.
 */
final class MailList{
	public final int size()
	{
		int count = 0;
		for (MailEntryLinkNode node = this.head.left;
			node != this.head;
			node = node.left)
			++count;

		return count;
	}

	// Inserts at the front of the list.
	public final MailEntryLinkNode add(MailEntry payload)
	{
		MailEntryLinkNode node = new MailEntryLinkNode();
		// Example: after add(a) then add(b), head.left is b and b.left is a.
		node.left = this.head.left;
		node.right = this.head;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Returns the newest entry. On an empty list it calls Util.fail, and returns null if that call
	 * returns.
	 */
	public final MailEntry first()
	{
		if (this.head.left != this.head)
			return this.head.left.payload;
		else
		{
			Util.fail("index out size(List::Get)");
			return null;
		}
	}

	public final int clear()
	{
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	public final void remove(MailEntry entry)
	{
		// Matches by identity and saves the next step before unlinking, so every node holding
		// entry is removed.
		for (MailEntryLinkNode node = this.head.left; node != this.head; )
		{
			MailEntryLinkNode next = node.left;
			if (node.payload == entry)
			{
				node.left.right = node.right;
				node.right.left = node.left;
			}
			node = next;
		}
	}

	public final ListIterator iterator()
	{
		ListIterator iterator = new ListIterator();
		iterator.list = this;
		iterator.cursor = this.head.left;
		return iterator;
	}
	MailEntryLinkNode head;

	MailList()
	{
		this.head = new MailSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
