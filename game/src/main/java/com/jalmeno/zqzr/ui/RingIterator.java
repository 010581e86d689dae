/*
 * Pairs a LinkedRing with a current AnimationGroupLinkNode, both starting null.
 */
package com.jalmeno.zqzr.ui;

final class RingIterator {
	LinkedRing ring;
	AnimationGroupLinkNode current;

	RingIterator() {
		ring = (LinkedRing) null;
		current = (AnimationGroupLinkNode) null;
	}
}
