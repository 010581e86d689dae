package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, with a parent link and color.
 */
final class GuidePointNode
{
	int key = 0;
	GuidePointNode left = null;
	GuidePointNode right = null;
	GuidePoint value = null;
	int color = 0;
	GuidePointNode parent = null;
}
