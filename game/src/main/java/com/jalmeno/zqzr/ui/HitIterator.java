package com.jalmeno.zqzr.ui;

/**
 * BattleScene's walk over a record's hit list (VxList): node is the next link to read; the
 * caller reads node.value and steps node to node.next itself.
 */
final class HitIterator {
	VxList list = null;
	ChainLinkVx node = null;

	public final boolean hasNext() {
		// steps over links that were unlinked meanwhile
		while (node.next.prev != node) {
			node = node.next;
		}
		return node != list.head;
	}
}
