/*
 * Holds one HeroTemplate with left, right and parent links plus count and height fields, all zero
 * or null when built.
 */
package com.jalmeno.zqzr.ui;

final class HeroTemplateTreeNode {
	int    count;
	HeroTemplateTreeNode      left;
	HeroTemplateTreeNode      right;
	HeroTemplate payload;
	int     height;
	HeroTemplateTreeNode      parent;

	HeroTemplateTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
