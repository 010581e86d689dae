package com.jalmeno.zqzr.ui;

/**
 * Keeps TextLabel payloads in a sentinel ring. add splices each node in at m_head.right, and
 * iterator starts at m_head.left, the first payload added.
 */
final class IconGroupList{
	public final TextLabelLinkNode add(TextLabel payload)
	{
		TextLabelLinkNode node = new TextLabelLinkNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Resets only the sentinel's links, which empties the ring, and returns 0.
	 */
	public final int clear()
	{
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
		return 0;
	}

	public final MapCursor2 iterator()
	{
		MapCursor2 iterator = new MapCursor2();
		iterator.list = this;
		iterator.current = this.m_head.left;
		return iterator;
	}
	TextLabelLinkNode m_head;

	IconGroupList()
	{
		this.m_head = new IconGroupSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
