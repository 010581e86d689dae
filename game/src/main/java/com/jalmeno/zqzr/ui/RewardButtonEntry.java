package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: one node of RewardButtonMap, an item key (text) and
 * its reward button (payload); height holds the colour. next() gives the following entry.
 */
final class RewardButtonEntry {
	RewardButtonEntry  left;
	RewardButtonEntry right;
	RewardButtonEntry parent;

	String text;
	RewardButton        payload;
	int     height;
	public final RewardButtonEntry next() {
	        RewardButtonEntry tmp;
	        if (this.left != null) {
	                tmp = this.left;
	                while (tmp.right != null) {
	                        tmp = tmp.right;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                RewardButtonEntry p = this.parent;
	                while (p != null && tmp == p.left) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	RewardButtonEntry() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text   = "";
		this.payload = null;
		this.height  = 0;
	}
}
