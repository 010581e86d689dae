package com.jalmeno.zqzr.ui;

/**
 * Link node for a ReserveList; both links start as null.
 */
class ReserveNode {
	ReserveNode left;
	ReserveNode right;

	ReserveNode() {
		this.left = null;
		this.right = null;
	}
}
