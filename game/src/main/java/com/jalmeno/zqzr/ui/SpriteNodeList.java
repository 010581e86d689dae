package com.jalmeno.zqzr.ui;

/**
 * Sentinel ring of ResourceNodeBMFontLinkNode entries. first returns head.left, or null when the
 * ring links back to itself.
 */
final class SpriteNodeList{
	public final ResourceNodeBMFontLinkNode first()
	{
		return this.head.left != this.head ? this.head.left : null;
	}
	ResourceNodeBMFontLinkNode head;

	SpriteNodeList()
	{
		this.head = new SpriteSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
