package com.jalmeno.zqzr.ui;

/**
 * One HTTP fetch of a RequestQueue. status: 0 idle (free for reuse), 1 in flight, 5 reply in text,
 * -1 failed.
 */
final class RequestJob {
	volatile int status = 0;
	String url = "";
	String text = "";
}
