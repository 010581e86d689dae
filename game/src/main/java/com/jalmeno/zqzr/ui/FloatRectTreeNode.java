/*
 * Links a FloatRect and its String key into a tree; with no constructor, the key starts out null.
 */
package com.jalmeno.zqzr.ui;

final class FloatRectTreeNode {
	FloatRectTreeNode left;
	FloatRectTreeNode right;
	
	FloatRect payload;
	
	String key;
}
