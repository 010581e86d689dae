/*
 * Tree node for a TextureInfo labelled by a String, empty at first, with parent links and a zero
 * height.
 */
package com.jalmeno.zqzr.ui;

final class TextureInfoTreeNode {
	TextureInfoTreeNode  left;
	TextureInfoTreeNode right;
	TextureInfoTreeNode parent;

	String text;
	TextureInfo payload;
	int     height;

	TextureInfoTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text    = "";
		this.payload = null;
		this.height  = 0;
	}
}
