package com.jalmeno.zqzr.ui;

/**
 * Link node for a VpList; both links start as null.
 */
class ChainLinkVp {
	ChainLinkVp prev;
	ChainLinkVp next;

	ChainLinkVp() {
		this.prev = null;
		this.next = null;
	}
}
