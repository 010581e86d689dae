/*
 * A tree node that holds a ViewState2 under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class ViewState2Node
{
	int key = 0;
	ViewState2Node left = null;
	ViewState2Node right = null;
	ViewState2 value = null;
	int height = 0;
	ViewState2Node parent = null;
}
