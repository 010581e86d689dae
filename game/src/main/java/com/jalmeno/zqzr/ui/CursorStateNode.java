/*
 * A tree node that holds a CursorState under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class CursorStateNode
{
	int key = 0;
	CursorStateNode left = null;
	CursorStateNode right = null;
	CursorState cursor = null;
	int height = 0;
	CursorStateNode parent = null;
}
