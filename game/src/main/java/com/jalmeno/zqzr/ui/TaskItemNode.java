package com.jalmeno.zqzr.ui;

/**
 * Link node for a TaskItemList; the links and the payload start as null.
 */
class TaskItemNode {
	TaskItemNode left;
	TaskItemNode right;
	TaskItem payload;

	TaskItemNode() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
