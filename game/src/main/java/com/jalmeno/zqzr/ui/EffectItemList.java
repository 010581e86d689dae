package com.jalmeno.zqzr.ui;

/**
 * Keeps EffectItem payloads in a sentinel-headed circular ring. add links each new node just right
 * of m_head, and the ring is empty when the head links to itself.
 */
final class EffectItemList{
	public final EffectItemNode add(EffectItem payload)
	{
		EffectItemNode node = new EffectItemNode();
		node.left = this.m_head;
		node.right = this.m_head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
	EffectItemNode m_head;

	EffectItemList()
	{
		this.m_head = new EffectItemSentinel();
		this.m_head.left = this.m_head;
		this.m_head.right = this.m_head;
	}
}
