/*
 * A tree node that holds a ListHolderB under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class ListHolderBNode
{
	int key = 0;
	ListHolderBNode left = null;
	ListHolderBNode right = null;
	ListHolderB list = null;
	int height = 0;
	ListHolderBNode parent = null;
}
