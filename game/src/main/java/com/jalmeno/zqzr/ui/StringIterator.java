package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from m_current; set m_list and m_current before calling hasNext.
 */
final class StringIterator {
	StringList m_list;
	TextLink m_current;

	StringIterator() {
		m_list = (StringList) null;
		m_current = (TextLink) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (m_current.prev.next != m_current) {
			m_current = m_current.prev;
		}
		return m_current != m_list.m_head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final String next() {
		String result = m_current.item;
		m_current = m_current.prev;
		return result;
	}
}
