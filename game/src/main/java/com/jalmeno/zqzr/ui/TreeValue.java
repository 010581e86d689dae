package com.jalmeno.zqzr.ui;

/**
 * One running activity as Active/GetState sends it: its id, title and start and end times.
 */
final class TreeValue {
	String id = "";
	String title = "";
	int startTime = 0;
	int endTime = 0;
}
