package com.jalmeno.zqzr.ui;

/**
 * Node carrying one AnimationConfig between left and right links of its own type, all three
 * starting null.
 */
class AnimationConfigLinkNode {
	AnimationConfigLinkNode        left;
	AnimationConfigLinkNode        right;
	AnimationConfig payload;

	AnimationConfigLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
