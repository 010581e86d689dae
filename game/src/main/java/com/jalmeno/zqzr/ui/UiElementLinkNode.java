/*
 * Carries one UiElement between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class UiElementLinkNode {
	UiElementLinkNode  left;
	UiElementLinkNode right;
	UiElement     payload;

	UiElementLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
