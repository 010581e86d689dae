/*
 * Parent-linked binary tree node keyed by int, holding RowData and a color.
 */
package com.jalmeno.zqzr.ui;

final class  RbNode
{
	// fields
	RbNode left = null;
	RbNode right = null;
	RbNode parent = null;
	RowData value = null;
	int color = 0;
	int key = 0;
}
