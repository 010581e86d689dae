package com.jalmeno.zqzr.ui;

/**
 * Holds only a sentinel ReserveNode ring, linked to itself so the list starts empty.
 */
final class ReserveList{
	ReserveNode m_head;

	ReserveList()
	{
		this.m_head = new ReserveSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
