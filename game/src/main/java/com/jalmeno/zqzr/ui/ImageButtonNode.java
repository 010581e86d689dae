/*
 * A tree node that holds an ImageButton under an int key, with its colour and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class ImageButtonNode
{
	int key = 0;
	ImageButtonNode left = null;
	ImageButtonNode right = null;
	ImageButton value = null;
	int color = 0;
	ImageButtonNode parent = null;
}
