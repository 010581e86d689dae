package com.jalmeno.zqzr.ui;

/**
 * Link node for a WlSorter; the links and the payload start as null.
 */
class ChainLinkWl {
	ChainLinkWl left;
	ChainLinkWl right;
	EquipmentInstance payload;

	ChainLinkWl() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
