/*
 * A tree node that holds a Button2 under an int key, with its colour and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class Button2Node
{
	int key = 0;
	Button2Node left = null;
	Button2Node right = null;
	Button2 value = null;
	int color = 0;
	Button2Node parent = null;
}
