/*
 * A tree node that holds a ListHolder under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class ListHolderNode
{
	int key = 0;
	ListHolderNode left = null;
	ListHolderNode right = null;
	ListHolder list = null;
	int height = 0;
	ListHolderNode parent = null;
}
