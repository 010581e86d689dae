package com.jalmeno.zqzr.ui;

/**
 * Circular list of AnimationGroup links around a head node; following left from the head visits
 * the entries in order.
 */
final class LinkedRing {
	public final AnimationGroupLinkNode first()
	{
		return this.head.left != this.head ? this.head.left : null;
	}
	AnimationGroupLinkNode head;

	LinkedRing()
	{
		this.head = new LinkedRingHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
