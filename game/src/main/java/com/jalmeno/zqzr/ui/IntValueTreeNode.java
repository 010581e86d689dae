/*
 * Tree node mapping an int key to an int value, with parent links and a balance field, all zero or
 * null at first. count() sizes a subtree recursively. successor() steps through the tree by way of
 * the parent links.
 */
package com.jalmeno.zqzr.ui;

final class IntValueTreeNode {
	int    key;
	IntValueTreeNode      left;
	IntValueTreeNode      right;
	int value;
	int     balance;
	IntValueTreeNode      parent;

	IntValueTreeNode() {
		this.key   = 0;
		this.left    = null;
		this.right   = null;
		this.value = 0;
		this.balance  = 0;
		this.parent  = null;
	}
	/**
	 * Adds this subtree's node count to countSoFar; a node with two leaf children turns 0 into 3.
	 * The key field is not read or updated here.
	 */
	public final int count(int countSoFar) {
	        IntValueTreeNode tmp = this;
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
	/**
	 * Steps in right-to-left in-order: the rightmost node of the left subtree if present,
	 * otherwise the first ancestor whose right subtree holds this node; it returns null for the
	 * tree's leftmost node, since every climb from there comes out of a left child.
	 */
	public final IntValueTreeNode successor() {
	        IntValueTreeNode tmp;
	        if (this.left != null) {
	                tmp = this.left;
	                while (tmp.right != null) {
	                        tmp = tmp.right;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                IntValueTreeNode p = this.parent;
	                while (p != null && tmp == p.left) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}
}
