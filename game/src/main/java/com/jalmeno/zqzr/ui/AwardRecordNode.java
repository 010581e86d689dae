package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: one node of AwardRecordMap, an item id (text) and
 * its award record (payload); height holds the colour.
 */
final class AwardRecordNode {
	AwardRecordNode  left;
	AwardRecordNode right;
	AwardRecordNode parent;

	String text;
	AwardRecord        payload;
	int     height;
	AwardRecordNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text   = "";
		this.payload = null;
		this.height  = 0;
	}
}
