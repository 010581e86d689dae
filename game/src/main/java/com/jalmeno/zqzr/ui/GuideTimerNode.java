package com.jalmeno.zqzr.ui;

/**
 * A node of the guild review tree (IntKeyRbTree): the GuideTimer row under its int key, with
 * the red-black colour in color.
 */
final class GuideTimerNode
{
	int key = 0;
	GuideTimerNode left = null;
	GuideTimerNode right = null;
	GuideTimerNode parent = null;
	GuideTimer value = null;
	int color = 0;
	int size = 0;
}
