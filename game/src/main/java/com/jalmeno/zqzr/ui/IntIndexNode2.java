package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a IntIndexValue2, keyed by an int; color is -1 for red and 1 for black.
 */
final class IntIndexNode2 {
	int key = 0;
	IntIndexNode2 left = null;
	IntIndexNode2 right = null;
	IntIndexValue2 value = null;
	int color = 0;
	IntIndexNode2 parent = null;
}
