/*
 * Keeps AnimationSprite items in a circular doubly linked ring around a sentinel. add splices each
 * node in on the head's next side. iterator and remove walk the prev side, so they meet items
 * oldest first.
 */
package com.jalmeno.zqzr.ui;

final class AnimationSpriteList{
	public final AnimationSpriteIterator iterator()
	{
		AnimationSpriteIterator iterator = new AnimationSpriteIterator();
		iterator.list = this;
		iterator.current = this.head.prev;
		return iterator;
	}

	public final AnimationSpriteNode add(AnimationSprite sprite)
	{
		AnimationSpriteNode node = new AnimationSpriteNode();
		node.prev = this.head;
		node.next = this.head.next;
		node.prev.next = node;
		node.next.prev = node;
		node.item = sprite;
		return node;
	}

	/**
	 * Resets only the sentinel's two links, which empties the ring, and returns 0.
	 */
	public final int clear()
	{
		this.head.prev = this.head;
		this.head.next = this.head;
		return 0;
	}

	public final void remove(AnimationSprite payload)
	{
		// Walks prev from the oldest node and saves the next step before unlinking. Every node
		// whose item is the same object as payload is removed in one pass.
		for (AnimationSpriteNode node = this.head.prev; node != this.head; )
		{
			AnimationSpriteNode next = node.prev;
			if (node.item == payload)
			{
				node.prev.next = node.next;
				node.next.prev = node.prev;
			}
			node = next;
		}
	}
	AnimationSpriteNode head;

	AnimationSpriteList()
	{
		this.head = new AnimationSpriteSentinel();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
