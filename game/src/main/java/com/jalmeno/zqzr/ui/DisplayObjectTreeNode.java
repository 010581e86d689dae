/*
 * Tree node for a DisplayObject with parent links plus count and color fields, all zero or null
 * when built.
 */
package com.jalmeno.zqzr.ui;

final class DisplayObjectTreeNode {
	DisplayObjectTreeNode  left;
	DisplayObjectTreeNode right;
	DisplayObjectTreeNode parent;
	
	DisplayObject payload;
	
	int     count;
	/**
	 * Recursive total of the nodes here and below, added to countSoFar; it follows the links only
	 * and leaves the count field untouched, so a node with two leaf children turns 1 into 4.
	 */
	public final int count(int countSoFar) {
	        DisplayObjectTreeNode tmp = this;
	        int count = countSoFar;
	        if (tmp.left != null) {
	                count = tmp.left.count(count);
	        }
	        if (tmp.right != null) {
	                count = tmp.right.count(count);
	        }
	        count++;
	        return count;
	}
	int     color;

	DisplayObjectTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.payload = null;
		
		this.count   = 0;
		this.color   = 0;
	}
}
