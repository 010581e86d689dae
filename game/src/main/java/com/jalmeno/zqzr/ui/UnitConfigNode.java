/*
 * A tree node that holds a UnitConfig under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class UnitConfigNode
{
	int key = 0;
	UnitConfigNode left = null;
	UnitConfigNode right = null;
	UnitConfig config = null;
	int height = 0;
	UnitConfigNode parent = null;
}
