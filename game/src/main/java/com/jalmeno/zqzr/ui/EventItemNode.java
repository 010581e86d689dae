package com.jalmeno.zqzr.ui;

/**
 * Link node for a EventItemList; the links and the payload start as null.
 */
class EventItemNode {
	EventItemNode left;
	EventItemNode right;
	UiElement payload;

	EventItemNode() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
