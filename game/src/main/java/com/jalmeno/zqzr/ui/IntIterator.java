package com.jalmeno.zqzr.ui;

/**
 * Walks the list through prev links; set m_list and m_current before calling hasNext.
 */
final class IntIterator {
	HitStarList m_list;
	IntLinkNode m_current;

	IntIterator() {
		m_list = (HitStarList) null;
		m_current = (IntLinkNode) null;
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
	public final int next() {
		int result = m_current.value;
		m_current = m_current.prev;
		return result;
	}
}
