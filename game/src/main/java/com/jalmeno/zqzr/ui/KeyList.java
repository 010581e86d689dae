package com.jalmeno.zqzr.ui;

/**
 * Sentinel ring of DrawCommandLinkNode entries with two ends. first is head.left and last is
 * head.right, and each returns null when the ring is empty. iterator starts at first.
 */
class KeyList{
	public final DrawCommandLinkNode first()
	{
		return this.m_head.left != this.m_head ? this.m_head.left : null;
	}

	public final DrawCommandLinkNode last()
	{
		return this.m_head.right != this.m_head ? this.m_head.right : null;
	}

	public final KeyIterator iterator()
	{
		KeyIterator iterator = new KeyIterator();
		iterator.m_list = this;
		iterator.m_current = this.m_head.left;
		return iterator;
	}

	/**
	 * Relinks only the sentinel to itself and returns 0.
	 */
	public final int clear()
	{
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
		return 0;
	}
	DrawCommandLinkNode m_head;

	KeyList()
	{
		this.m_head = new KeySentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
