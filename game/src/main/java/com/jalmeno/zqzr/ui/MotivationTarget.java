package com.jalmeno.zqzr.ui;

/**
 * One motivation target: its id (height) and the events filed under it by event name.
 */
final class MotivationTarget {
	int height = 0;
	MotivationEventMap eventTree = new MotivationEventMap();
}
