package com.jalmeno.zqzr.ui;

/**
 * Link node for a VxList; both links start as null.
 */
class ChainLinkVx {
	ChainLinkVx prev;
	ChainLinkVx next;
	/** The hit this link carries in a battle record's hit list (BattleScene); null on the head. */
	HitRecord value = null;

	ChainLinkVx() {
		this.prev = null;
		this.next = null;
	}
}
