/*
 * Holds one GuideFrame with left, right and parent links plus count and height fields, all zero or
 * null when built.
 */
package com.jalmeno.zqzr.ui;

final class GuideFrameTreeNode {
	int    count;
	GuideFrameTreeNode      left;
	GuideFrameTreeNode      right;
	GuideFrame payload;
	int     height;
	GuideFrameTreeNode      parent;

	GuideFrameTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
