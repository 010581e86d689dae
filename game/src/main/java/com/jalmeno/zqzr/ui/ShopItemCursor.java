package com.jalmeno.zqzr.ui;

/**
 * Walk position in a shop category's item list (WqList): the list and the current link. Both start
 * null and must be assigned before use.
 */
final class ShopItemCursor {
	WqList list;
	DeviceProfileLink node;

	ShopItemCursor() {
		list = (WqList) null;
		node = (DeviceProfileLink) null;
	}
}
