package com.jalmeno.zqzr.ui;

/**
 * Keeps SpriteLayer payloads in a sentinel ring. add splices each node in at m_head.right, and get
 * and iterator walk left from m_head.left, in insertion order.
 */
final class ObjList{
	public final SpriteLayerLinkNode add(SpriteLayer payload)
	{
		SpriteLayerLinkNode node = new SpriteLayerLinkNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	public final int clear()
	{
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
		return 0;
	}

	/**
	 * Index 0 is the first payload added. For example, after adding p then q, get(1) is q. An
	 * index out of range calls Util.fail, and the method returns null if that call returns.
	 */
	public final SpriteLayer get(int index)
	{
		int count = 0;
		for (SpriteLayerLinkNode node = this.m_head.left;
			node != this.m_head;
			node = node.left)
		{
			if (index == count)
				return node.payload;

			++count;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}

	public final ObjIterator iterator()
	{
		ObjIterator iterator = new ObjIterator();
		iterator.list = this;
		iterator.cursor = this.m_head.left;
		return iterator;
	}
	SpriteLayerLinkNode m_head;

	ObjList()
	{
		this.m_head = new ObjSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
