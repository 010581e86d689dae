/*
 * Carries one Widget between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class WidgetLinkNode {
	WidgetLinkNode  left;
	WidgetLinkNode right;
	Widget payload;

	WidgetLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
