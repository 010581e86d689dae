/*
 * Tree node for a SpriteLayer with parent links plus count and height fields, all zero or null
 * when built.
 */
package com.jalmeno.zqzr.ui;

final class IndexedSpriteLayerTreeNode {
	int    count;
	IndexedSpriteLayerTreeNode      left;
	IndexedSpriteLayerTreeNode      right;
	SpriteLayer payload;
	int     height;
	IndexedSpriteLayerTreeNode      parent;
	/**
	 * Counts the right subtree, then the left, then this node, onto countSoFar; order does not
	 * change the total, and the count field is left untouched, so a three-node chain given 0
	 * returns 3.
	 */
	public final int count(int countSoFar) {
	        IndexedSpriteLayerTreeNode tmp = this;
	        int count = countSoFar;
	        if (tmp.right != null) {
	                count = tmp.right.count(count);
	        }
	        if (tmp.left != null) {
	                count = tmp.left.count(count);
	        }
	        count++;
	        return count;
	}

	IndexedSpriteLayerTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
