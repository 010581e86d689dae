/*
 * Parent-linked binary tree node holding a TextLabel, a label string and a priority.
 */
package com.jalmeno.zqzr.ui;

final class  NamedTreeNode
{
	// fields
	NamedTreeNode left = null;
	NamedTreeNode right = null;
	NamedTreeNode parent = null;
	TextLabel data = null;
	String label = "";
	int priority = 0;
}
