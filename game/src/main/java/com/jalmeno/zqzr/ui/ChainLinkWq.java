package com.jalmeno.zqzr.ui;

/**
 * Link node for a WqList; both links start as null.
 */
class ChainLinkWq {
	ChainLinkWq left;
	ChainLinkWq right;

	ChainLinkWq() {
		this.left = null;
		this.right = null;
	}
}
