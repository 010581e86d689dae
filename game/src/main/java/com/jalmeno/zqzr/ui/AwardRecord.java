package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: the player's record for one activity item (id), the
 * progress counted so far, how often its award was claimed, and a remark.
 */
final class AwardRecord {
	String id = "";
	String remark = "";
	int progress = 0;
	int claimed = 0;
}
