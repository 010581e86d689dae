package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one TextInfo and a height.
 */
final class TextInfoNode
{
	int key = 0;
	TextInfoNode left = null;
	TextInfoNode right = null;
	TextInfo info = null;
	int height = 0;
	TextInfoNode parent = null;
}
