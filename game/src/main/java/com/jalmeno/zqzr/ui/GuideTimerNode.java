package com.jalmeno.zqzr.ui;

/**
 * Binary tree node with no key field; it holds a height and a size.
 */
final class GuideTimerNode
{
	GuideTimerNode left = null;
	GuideTimerNode right = null;
	GuideTimerNode parent = null;
	GuideTimer timer = null;
	int height = 0;
	int size = 0;
}
