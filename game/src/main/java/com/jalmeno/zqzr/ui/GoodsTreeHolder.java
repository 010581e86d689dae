package com.jalmeno.zqzr.ui;

/**
 * Holds the goods tree MysteryShopForm walks in id order; null until set.
 */
final class GoodsTreeHolder {
	LabelValueRbTree source = null;
}
