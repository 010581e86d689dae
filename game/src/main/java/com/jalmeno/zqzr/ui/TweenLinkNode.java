/*
 * Carries one Tween between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class TweenLinkNode {
	TweenLinkNode  left;
	TweenLinkNode right;
	Tween    payload;

	TweenLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
