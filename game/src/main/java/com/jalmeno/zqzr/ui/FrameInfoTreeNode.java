/*
 * Tree node for a FrameInfo under a String key, empty at first, with parent links and a color
 * field starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class FrameInfoTreeNode {
	FrameInfoTreeNode left;
	FrameInfoTreeNode right;
	FrameInfoTreeNode parent;

	String key;
	FrameInfo        payload;
	int     color;
	/**
	 * Returns the in-order next node: the leftmost node of the right subtree if there is one,
	 * otherwise the first ancestor whose left subtree holds this node, or null at the end of the
	 * order.
	 */
	public final FrameInfoTreeNode successor() {
	        FrameInfoTreeNode tmp;
	        if (this.right != null) {
	                tmp = this.right;
	                while (tmp.left != null) {
	                        tmp = tmp.left;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                FrameInfoTreeNode p = this.parent;
	                while (p != null && tmp == p.right) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	FrameInfoTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.key   = "";
		this.payload = null;
		this.color  = 0;
	}
}
