package com.jalmeno.zqzr.ui;

/**
 * Circular ring of UiElement payloads around a sentinel. add splices each node in just right of
 * m_head.
 */
final class EventItemList{
	public final UiElementLinkNode add(UiElement payload)
	{
		UiElementLinkNode node = new UiElementLinkNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Starts at m_head.left. Given where add splices nodes, that is the first payload added.
	 */
	public final EventItemIterator iterator()
	{
		EventItemIterator iterator = new EventItemIterator();
		iterator.m_list = this;
		iterator.m_current = this.m_head.left;
		return iterator;
	}
	UiElementLinkNode m_head;

	EventItemList()
	{
		this.m_head = new EventItemSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
