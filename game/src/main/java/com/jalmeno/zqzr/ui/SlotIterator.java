package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set head and current before calling hasNext.
 */
final class SlotIterator {
	SlotList head;
	SkillSlotLink current;

	SlotIterator() {
		head = (SlotList) null;
		current = (SkillSlotLink) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.left.right != current) {
			current = current.left;
		}
		return current != head.m_head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final SkillSlot next() {
		SkillSlot result = current.value;
		current = current.left;
		return result;
	}
}
