package com.jalmeno.zqzr.ui;

/**
 * Node of a RotatingTree: a section's monster (PlayerRecord) keyed by its array place; height
 * holds the colour (-1 red, 1 black).
 */
final class RotatingTreeNode
{
	int key = 0;
	RotatingTreeNode left = null;
	RotatingTreeNode right = null;
	PlayerRecord payload = null;
	int height = 0;
	RotatingTreeNode parent = null;
}
