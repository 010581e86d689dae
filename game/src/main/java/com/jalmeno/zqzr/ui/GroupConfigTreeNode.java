package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a GroupConfig, keyed by an int; color is -1 for red and 1 for black.
 */
final class GroupConfigTreeNode {
	int key = 0;
	GroupConfigTreeNode left = null;
	GroupConfigTreeNode right = null;
	GroupConfig value = null;
	int color = 0;
	GroupConfigTreeNode parent = null;
}
