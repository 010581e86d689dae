/*
 * A tree node that holds a LabelText under a string key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class LabelTextNamedNode
{
	String key = "";
	LabelTextNamedNode left = null;
	LabelTextNamedNode right = null;
	LabelText value = null;
	int height = 0;
	LabelTextNamedNode parent = null;
}
