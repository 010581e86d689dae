package com.jalmeno.zqzr.ui;

/**
 * Node of a TaskProgressTree, keyed by count; height holds the colour (-1 red, 1 black).
 */
final class TaskProgressNode {
	int count = 0;
	TaskProgressNode left = null;
	TaskProgressNode right = null;
	TaskProgress payload = null;
	int height = 0;
	TaskProgressNode parent = null;
}
