package com.jalmeno.zqzr.ui;

/**
 * Sentinel ring of SortableItem payloads, walked rightward from head.right. Sort reorders the
 * nodes in place by relinking them, using the order from Compare. Subclasses supply that order;
 * the base Compare calls Util.fail. Remove unlinks payloads by identity.
 */
class SortableLinkList{
	// Bottom-up merge sort ordered by Compare; always returns 0.
	public final int Sort()
	{
		// Each pass merges neighbouring runs of listCount nodes and relinks the ring. For example,
		// 3,1,2 becomes 1,3,2 after pass one (two merges) and 1,2,3 after pass two (one merge),
		// where it stops.
		for (int listCount = 1; ; listCount *= 2)
		{
			SortableNode cur = this.head.right;
			SortableNode tail = this.head;

			int mergeCount = 0;
			while (cur != this.head)
			{
				++mergeCount;
				SortableNode sub = cur;

				int subSizeFirst = 1;
				while (subSizeFirst < listCount && sub.right != this.head)
				{
					++subSizeFirst;
					sub = sub.right;
				}

				SortableNode first = cur;
				cur = sub.right;
				int subSizeSecond = listCount;

				// The second run ends after listCount nodes or at the head, whichever comes first.
				while (subSizeFirst > 0 || (subSizeSecond > 0 && cur != this.head))
				{
					SortableNode cand;

					if (subSizeFirst == 0)
					{
						cand = cur;
						cur = cur.right;
						--subSizeSecond;
					}
					else if (subSizeSecond == 0 || cur == this.head)
					{
						cand = first;
						first = first.right;
						--subSizeFirst;
					}
					else if (Compare(first.payload, cur.payload) * 1 <= 0)
					{
						cand = first;
						first = first.right;
						--subSizeFirst;
					}
					else
					{
						cand = cur;
						cur = cur.right;
						--subSizeSecond;
					}

					cand.left = tail;
					tail.right = cand;
					tail = cand;
				}
			}

			// Closes the ring after the last merged node.
			tail.right = this.head;
			this.head.left = tail;

			// One merge or none means a single run already spans the whole list, which covers the
			// empty case too.
			if (mergeCount <= 1)
				return 0;
		}
	}

	public int Compare(SortableItem lhs, SortableItem rhs)
	{
		Util.fail("Unable to compare items");
		return 0;
	}

	public final void Remove(SortableItem item)
	{
		for (SortableNode it = this.head.right; it != this.head; )
		{
			// Saves the next step before unlinking, so every node holding item goes in one pass.
			SortableNode next = it.right;

			if (it.payload == item)
			{
				it.right.left = it.left;
				it.left.right = it.right;
			}

			it = next;
		}
	}

	public final SortableIterator iterator()
	{
		SortableIterator iterator = new SortableIterator();
		iterator.list = this;
		iterator.cursor = this.head.right;
		return iterator;
	}

	public final int clear()
	{
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}
	SortableNode head;

	SortableLinkList()
	{
		this.head = new SortableSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
