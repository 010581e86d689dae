package com.jalmeno.zqzr.ui;

/**
 * Walk position in a WpList: the list and the current link. Both start null and must be assigned
 * before use.
 */
final class WpCursor {
	WpList list;
	ImageButtonLink node;

	WpCursor() {
		list = (WpList) null;
		node = (ImageButtonLink) null;
	}
}
