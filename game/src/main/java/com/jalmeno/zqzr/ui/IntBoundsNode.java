/*
 * A tree node that holds IntBounds under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class IntBoundsNode
{
	int key = 0;
	IntBoundsNode left = null;
	IntBoundsNode right = null;
	IntBounds bounds = null;
	int height = 0;
	IntBoundsNode parent = null;
}
