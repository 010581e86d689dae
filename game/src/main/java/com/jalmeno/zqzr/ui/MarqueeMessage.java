package com.jalmeno.zqzr.ui;

/**
 * One entry of a reply's Marquee list, [id, beginTime, endTime, type, text]; receiveTime is the
 * server time it came at, sortKey = type * 10000000 + id.
 */
final class MarqueeMessage {
	int id = 0;
	int beginTime = 0;
	int endTime = 0;
	int type = 0;
	String text = "";
	int receiveTime = 0;
	int sortKey = 0;
}
