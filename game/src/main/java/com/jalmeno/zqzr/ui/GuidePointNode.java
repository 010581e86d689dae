package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, with a parent link and height.
 */
final class GuidePointNode
{
	int key = 0;
	GuidePointNode left = null;
	GuidePointNode right = null;
	GuidePoint value = null;
	int height = 0;
	GuidePointNode parent = null;
}
