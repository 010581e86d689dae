/*
 * Holds one SpriteImage with left, right and parent links plus count and height fields, all
 * starting at zero or null.
 */
package com.jalmeno.zqzr.ui;

final class IndexedSpriteImageTreeNode {
	int    count;
	IndexedSpriteImageTreeNode      left;
	IndexedSpriteImageTreeNode      right;
	SpriteImage payload;
	IndexedSpriteImageTreeNode      parent;
	int     height;

	IndexedSpriteImageTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.parent  = null;
		this.height  = 0;
	}
}
