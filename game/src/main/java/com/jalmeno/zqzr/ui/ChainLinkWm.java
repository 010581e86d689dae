package com.jalmeno.zqzr.ui;

/**
 * Link node for a WmSorter; the links and the payload start as null.
 */
class ChainLinkWm {
	ChainLinkWm left;
	ChainLinkWm right;
	TreasureInstance payload;

	ChainLinkWm() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
