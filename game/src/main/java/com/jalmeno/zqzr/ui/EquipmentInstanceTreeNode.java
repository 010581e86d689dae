package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a EquipmentInstance, keyed by an int; color is -1 for red and 1 for black.
 */
final class EquipmentInstanceTreeNode {
	int key = 0;
	EquipmentInstanceTreeNode left = null;
	EquipmentInstanceTreeNode right = null;
	EquipmentInstance value = null;
	int color = 0;
	EquipmentInstanceTreeNode parent = null;
}
