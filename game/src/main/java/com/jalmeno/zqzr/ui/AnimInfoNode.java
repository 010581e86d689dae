package com.jalmeno.zqzr.ui;

/**
 * Node of a StrKeyMap: one AnimInfo keyed by a String; color is -1 for red and 1 for black.
 */
final class AnimInfoNode
{
	String key = "";
	AnimInfoNode left = null;
	AnimInfoNode right = null;
	AnimInfo value = null;
	int color = 0;
	AnimInfoNode parent = null;
}
