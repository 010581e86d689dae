/*
 * Parent-linked binary tree node keyed by int, holding TableValue data and a color.
 */
package com.jalmeno.zqzr.ui;

final class  TableTreeNode
{
	// fields
	int key = 0;
	TableTreeNode left = null;
	TableTreeNode right = null;
	TableValue data = null;
	int color = 0;
	TableTreeNode parent = null;
}
