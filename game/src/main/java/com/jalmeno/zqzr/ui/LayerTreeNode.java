/*
 * Parent-linked binary tree node holding a PopupLayer item, depth and weight.
 */
package com.jalmeno.zqzr.ui;

final class  LayerTreeNode
{
	// fields
	LayerTreeNode left = null;
	LayerTreeNode right = null;
	LayerTreeNode parent = null;
	PopupLayer item = null;
	int depth = 0;
	int weight = 0;
}
