/*
 * Tree node for an ItemSlot labelled by a String, empty at first, with parent links and a height
 * starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class ItemSlotTreeNode {
	ItemSlotTreeNode  left;
	ItemSlotTreeNode right;
	ItemSlotTreeNode parent;

	String text;
	ItemSlot       payload;
	int     height;
	/**
	 * In-order next node: the leftmost node under the right child when there is a right child,
	 * otherwise the first ancestor reached by climbing out of a left child; null if this node is
	 * the rightmost.
	 */
	public final ItemSlotTreeNode successor() {
	        ItemSlotTreeNode tmp;
	        if (this.right != null) {
	                tmp = this.right;
	                while (tmp.left != null) {
	                        tmp = tmp.left;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                ItemSlotTreeNode p = this.parent;
	                while (p != null && tmp == p.right) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	ItemSlotTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text = "";
		this.payload = null;
		this.height  = 0;
	}
}
