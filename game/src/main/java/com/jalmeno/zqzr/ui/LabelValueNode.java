package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, holding one LabelValue and a color.
 */
final class LabelValueNode
{
	int key = 0;
	LabelValueNode left = null;
	LabelValueNode right = null;
	LabelValue value = null;
	int color = 0;
	LabelValueNode parent = null;
}
