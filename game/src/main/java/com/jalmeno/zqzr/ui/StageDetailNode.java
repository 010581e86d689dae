package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a StageDetail, keyed by an int; color is -1 for red and 1 for black.
 */
final class StageDetailNode {
	int key = 0;
	StageDetailNode left = null;
	StageDetailNode right = null;
	StageDetail value = null;
	int color = 0;
	StageDetailNode parent = null;
}
