package com.jalmeno.zqzr.ui;

/**
 * Link node for a EffectItemList; the links and the payload start as null.
 */
class EffectItemNode {
	EffectItemNode left;
	EffectItemNode right;
	EffectItem payload;

	EffectItemNode() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
