/*
 * A tree node that holds a CounterHolder under an int key, with its colour and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class CounterHolderNode
{
	int key = 0;
	CounterHolderNode left = null;
	CounterHolderNode right = null;
	CounterHolder value = null;
	int color = 0;
	CounterHolderNode parent = null;
}
