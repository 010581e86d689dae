package com.jalmeno.zqzr.ui;

/**
 * Link node for a VvList; both links start as null.
 */
class ChainLinkVv {
	ChainLinkVv left;
	ChainLinkVv right;

	ChainLinkVv() {
		this.left = null;
		this.right = null;
	}

	/** The battle round record this link carries (BattleScene's round list); null on the head. */
	ProfileData payload = null;
}
