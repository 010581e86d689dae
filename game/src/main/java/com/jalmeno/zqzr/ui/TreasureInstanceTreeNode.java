package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a TreasureInstance, keyed by an int; color is -1 for red and 1 for black.
 */
final class TreasureInstanceTreeNode {
	int key = 0;
	TreasureInstanceTreeNode left = null;
	TreasureInstanceTreeNode right = null;
	TreasureInstance value = null;
	int color = 0;
	TreasureInstanceTreeNode parent = null;
}
