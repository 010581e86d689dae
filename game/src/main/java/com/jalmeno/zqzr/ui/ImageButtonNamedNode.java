package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by its text field, which starts empty, holding one ImageButton.
 */
final class ImageButtonNamedNode
{
	ImageButtonNamedNode left = null;
	ImageButtonNamedNode right = null;
	ImageButtonNamedNode parent = null;
	ImageButton button = null;
	String text = "";
	int height = 0;
}
