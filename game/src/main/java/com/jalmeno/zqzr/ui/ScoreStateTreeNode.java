/*
 * Holds one ScoreState with left, right and parent links plus count and height fields, all zero or
 * null when built.
 */
package com.jalmeno.zqzr.ui;

final class ScoreStateTreeNode {
	int    count;
	ScoreStateTreeNode      left;
	ScoreStateTreeNode      right;
	ScoreState payload;
	int     height;
	ScoreStateTreeNode      parent;

	ScoreStateTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
