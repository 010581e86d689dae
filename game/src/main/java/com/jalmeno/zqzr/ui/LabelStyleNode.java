/*
 * A tree node that holds a LabelStyle under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class LabelStyleNode
{
	int key = 0;
	LabelStyleNode left = null;
	LabelStyleNode right = null;
	LabelStyle value = null;
	LabelStyleNode parent = null;
	int height = 0;
}
