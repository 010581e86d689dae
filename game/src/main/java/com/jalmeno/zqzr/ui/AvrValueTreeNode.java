package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a AvrValue, keyed by an int; color is -1 for red and 1 for black.
 */
final class AvrValueTreeNode {
	int key = 0;
	AvrValueTreeNode left = null;
	AvrValueTreeNode right = null;
	AvrValue value = null;
	int color = 0;
	AvrValueTreeNode parent = null;
}
