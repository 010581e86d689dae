package com.jalmeno.zqzr.ui;

/**
 * The mystery shop's goods by id, smaller ids first.
 */
final class MysteryGoodsMap extends LabelValueRbTree {
	@Override
	public final int compare(int a, int b) {
		return a - b;
	}
}
