package com.jalmeno.zqzr.ui;

/**
 * Written from the calls of OperationActivityPanel, GetAllActiveAction and StrokeTreeFactory: one
 * node of StrokeTree, an activity id (count) and its activity (value); height holds the colour.
 */
final class StrokeNode {
	int    count;
	StrokeNode      left;
	StrokeNode      right;
	ActivityInfo value;
	StrokeNode      parent;
	int     height;

	StrokeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.value = null;
		this.parent  = null;
		this.height  = 0;
	}
	/**
	 * Adds this subtree's node count to countSoFar; a root with two leaves turns 0 into 3. The
	 * count field stays unchanged.
	 */
	public final int count(int countSoFar) {
	        StrokeNode tmp = this;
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
}
