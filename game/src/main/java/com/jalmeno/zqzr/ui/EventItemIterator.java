package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from m_current; set m_list and m_current before calling hasNext.
 */
final class EventItemIterator {
	EventItemList m_list;
	UiElementLinkNode m_current;

	EventItemIterator() {
		m_list = (EventItemList) null;
		m_current = (UiElementLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (m_current.left.right != m_current) {
			m_current = m_current.left;
		}
		return m_current != m_list.m_head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final UiElement next() {
		UiElement result = m_current.payload;
		m_current = m_current.left;
		return result;
	}
}
