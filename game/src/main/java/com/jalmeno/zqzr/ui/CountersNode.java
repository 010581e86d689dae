/*
 * A tree node that holds Counters under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class CountersNode
{
	int key = 0;
	CountersNode left = null;
	CountersNode right = null;
	Counters counters = null;
	int height = 0;
	CountersNode parent = null;
}
