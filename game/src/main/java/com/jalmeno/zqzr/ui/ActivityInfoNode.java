package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: one node of ActivityInfoMap, an activity id (count)
 * and its activity (payload); height holds the colour.
 */
final class ActivityInfoNode {
	int    count;
	ActivityInfoNode      left;
	ActivityInfoNode      right;
	ActivityInfo payload;
	ActivityInfoNode      parent;
	int     height;

	ActivityInfoNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.parent  = null;
		this.height  = 0;
	}
	/**
	 * Adds this subtree's node count to countSoFar; a root with two leaves turns 0 into 3. The
	 * count field stays unchanged.
	 */
	public final int count(int countSoFar) {
	        ActivityInfoNode tmp = this;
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
