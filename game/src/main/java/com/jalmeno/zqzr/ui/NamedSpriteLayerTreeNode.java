/*
 * Tree node for a SpriteLayer labelled by a String, empty at first, with parent links and a height
 * starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class NamedSpriteLayerTreeNode {
	NamedSpriteLayerTreeNode  left;
	NamedSpriteLayerTreeNode right;
	NamedSpriteLayerTreeNode parent;

	String text;
	SpriteLayer      payload;
	int     height;
	/**
	 * Steps in right-to-left in-order: the rightmost node of the left subtree when there is a left
	 * child, otherwise the first ancestor reached by climbing out of a right child; null when this
	 * node is the tree's leftmost.
	 */
	public final NamedSpriteLayerTreeNode successor() {
	        NamedSpriteLayerTreeNode tmp;
	        if (this.left != null) {
	                tmp = this.left;
	                while (tmp.right != null) {
	                        tmp = tmp.right;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                NamedSpriteLayerTreeNode p = this.parent;
	                while (p != null && tmp == p.left) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	NamedSpriteLayerTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text = "";
		this.payload = null;
		this.height  = 0;
	}
}
