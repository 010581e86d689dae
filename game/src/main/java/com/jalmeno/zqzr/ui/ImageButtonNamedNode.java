package com.jalmeno.zqzr.ui;

/**
 * Binary tree node of a StringKeyRbTree, keyed by its key field, which starts empty, holding one ImageButton.
 */
final class ImageButtonNamedNode
{
	ImageButtonNamedNode left = null;
	ImageButtonNamedNode right = null;
	ImageButtonNamedNode parent = null;
	ImageButton value = null;
	String key = "";
	int color = 0;
}
