/*
 * A tree node that holds a SpriteHolder under a string key, which starts empty, with its colour
 * and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class SpriteHolderNamedNode
{
	SpriteHolderNamedNode left = null;
	SpriteHolderNamedNode right = null;
	SpriteHolderNamedNode parent = null;
	SpriteHolder value = null;
	String key = "";
	int color = 0;
}
