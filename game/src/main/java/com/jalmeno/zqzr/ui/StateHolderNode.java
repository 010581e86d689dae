package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a StateHolder, keyed by an int; color is -1 for red and 1 for black.
 */
final class StateHolderNode {
	int key = 0;
	StateHolderNode left = null;
	StateHolderNode right = null;
	StateHolder value = null;
	int color = 0;
	StateHolderNode parent = null;
}
