package com.jalmeno.zqzr.ui;

/**
 * Holds only a sentinel SkillSlotLink ring, linked to itself so the list starts empty.
 */
final class SlotList{
	SkillSlotLink m_head;

	SlotList()
	{
		this.m_head = new SlotSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
