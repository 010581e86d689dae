/*
 * Tree node for a SortedEntry with parent links plus height and size fields, all zero or null at
 * first. successor() walks the nodes in order through the parent links. count() totals a subtree
 * recursively.
 */
package com.jalmeno.zqzr.ui;

final class SortedEntryTreeNode {
	SortedEntryTreeNode  left;
	SortedEntryTreeNode right;
	SortedEntryTreeNode parent;
	
	SortedEntry payload;
	
	int     height;
	int size;
	/**
	 * In-order next node: the leftmost node under the right child when one exists, otherwise the
	 * first ancestor reached by climbing out of a left child; null when this node comes last.
	 */
	public final SortedEntryTreeNode successor() {
	        SortedEntryTreeNode tmp;
	        if (this.right != null) {
	                tmp = this.right;
	                while (tmp.left != null) {
	                        tmp = tmp.left;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                SortedEntryTreeNode p = this.parent;
	                while (p != null && tmp == p.right) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	/**
	 * Adds the left subtree, then the right, then this node to the running total without reading
	 * size; a root whose only child is a leaf, given 0, returns 2.
	 */
	public final int count(int _countSoFar) {
	        int countSoFar = _countSoFar;
	        if (this.left != null) {
	                countSoFar = this.left.count(countSoFar);
	        }
	        if (this.right != null) {
	                countSoFar = this.right.count(countSoFar);
	        }
	        countSoFar++;
	        return countSoFar;
	}

	SortedEntryTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.payload = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
