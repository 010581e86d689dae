/*
 * A tree node that holds a MotivationEvent under a string key, which starts empty, with its height
 * and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class MotivationEventNamedNode
{
	String key = "";
	MotivationEventNamedNode left = null;
	MotivationEventNamedNode right = null;
	MotivationEvent event = null;
	int height = 0;
	MotivationEventNamedNode parent = null;
}
