package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one TextInfo and a color.
 */
final class TextInfoNode
{
	int key = 0;
	TextInfoNode left = null;
	TextInfoNode right = null;
	TextInfo value = null;
	int color = 0;
	TextInfoNode parent = null;
}
