package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: one operation activity. title names its tab,
 * description is shown above its items; startTime ("date time") is when it opens, or empty when it
 * opens startOffset seconds after the account's creation time; duration is how many seconds it
 * stays open; items are its awards by item id.
 */
final class ActivityInfo {
	String title = "";
	String description = "";
	String startTime = "";
	int startOffset = 0;
	int duration = 0;
	ActivityItemMap items = new ActivityItemMap();
}
