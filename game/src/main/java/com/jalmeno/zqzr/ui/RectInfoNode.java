/*
 * A tree node that holds a RectInfo under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class RectInfoNode
{
	int key = 0;
	RectInfoNode left = null;
	RectInfoNode right = null;
	RectInfo rect = null;
	int height = 0;
	RectInfoNode parent = null;
}
