/*
 * Holds one EquipmentInfo with left, right and parent links plus count and height fields, each
 * zero or null at construction.
 */
package com.jalmeno.zqzr.ui;

final class EquipmentInfoTreeNode {
	int    count;
	EquipmentInfoTreeNode      left;
	EquipmentInfoTreeNode      right;
	EquipmentInfo payload;
	int     height;
	EquipmentInfoTreeNode      parent;

	EquipmentInfoTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
