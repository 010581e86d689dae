/*
 * Tree node for a StringTreeValue labelled by a String, empty at first, with parent links and a
 * height starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class StringTreeValueTreeNode {
	StringTreeValueTreeNode  left;
	StringTreeValueTreeNode right;
	StringTreeValueTreeNode parent;

	String label;
	StringTreeValue        payload;
	int     height;
	/**
	 * Returns the in-order next node: the leftmost node of the right subtree if there is one,
	 * otherwise the first ancestor whose left subtree holds this node; null for the rightmost
	 * node.
	 */
	public final StringTreeValueTreeNode successor() {
	        StringTreeValueTreeNode tmp;
	        if (this.right != null) {
	                tmp = this.right;
	                while (tmp.left != null) {
	                        tmp = tmp.left;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                StringTreeValueTreeNode p = this.parent;
	                while (p != null && tmp == p.right) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	StringTreeValueTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.label   = "";
		this.payload = null;
		this.height  = 0;
	}
}
