package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: one node of ActivityItemMap, an item id (text) and
 * its item (payload); height holds the colour.
 */
final class ActivityItemNode {
	ActivityItemNode  left;
	ActivityItemNode right;
	ActivityItemNode parent;

	String text;
	ActivityItem        payload;
	int     height;
	public final ActivityItemNode next() {
	        ActivityItemNode tmp;
	        if (this.left != null) {
	                tmp = this.left;
	                while (tmp.right != null) {
	                        tmp = tmp.right;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                ActivityItemNode p = this.parent;
	                while (p != null && tmp == p.left) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	ActivityItemNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text   = "";
		this.payload = null;
		this.height  = 0;
	}
}
