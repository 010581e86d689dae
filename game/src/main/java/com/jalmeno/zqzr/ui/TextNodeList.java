package com.jalmeno.zqzr.ui;

/**
 * Sentinel ring of ResourceNodeImageLinkNode entries. first returns head.left, or null when the
 * ring links back to itself.
 */
final class TextNodeList{
	public final ResourceNodeImageLinkNode first()
	{
		return this.head.left != this.head ? this.head.left : null;
	}
	ResourceNodeImageLinkNode head;

	TextNodeList()
	{
		this.head = new TextSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
