/*
 * Tree node holding two Strings, text and label, both empty at first, with parent links and a zero
 * height.
 */
package com.jalmeno.zqzr.ui;

final class TextPairTreeNode {
	TextPairTreeNode  left;
	TextPairTreeNode right;
	TextPairTreeNode parent;

	String text;
	String label;
	int     height;

	TextPairTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text    = "";
		this.label   = "";
		this.height  = 0;
	}
}
