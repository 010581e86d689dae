package com.jalmeno.zqzr.ui;

/**
 * Sentinel ring of PendingNode entries. first returns head.left, or null when the ring links back
 * to itself.
 */
final class PendingList{
	public final PendingNode first()
	{
		return this.m_head.left != this.m_head ? this.m_head.left : null;
	}
	PendingNode m_head;

	PendingList()
	{
		this.m_head = new PendingSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
