/*
 * Tree node for a LvUpConfig labelled by a String, empty at first, with parent links and a zero
 * height.
 */
package com.jalmeno.zqzr.ui;

final class LvUpConfigTreeNode {
	LvUpConfigTreeNode  left;
	LvUpConfigTreeNode right;
	LvUpConfigTreeNode parent;

	String text;
	int     height;
	LvUpConfig     payload;

	LvUpConfigTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text    = "";
		this.payload = null;
		this.height  = 0;
	}
}
