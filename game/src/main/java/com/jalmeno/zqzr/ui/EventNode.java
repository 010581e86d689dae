package com.jalmeno.zqzr.ui;

/**
 * Node of a MotivationEventMap: one MotivationEvent keyed by its event name; color is -1 for
 * red and 1 for black.
 */
final class EventNode
{
	String key = "";
	EventNode left = null;
	EventNode right = null;
	MotivationEvent payload = null;
	int color = 0;
	EventNode parent = null;
}
