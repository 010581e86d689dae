/*
 * Carries one TextLabel between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class TextLabelLinkNode {
	TextLabelLinkNode  left;
	TextLabelLinkNode right;
	TextLabel payload;

	TextLabelLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
