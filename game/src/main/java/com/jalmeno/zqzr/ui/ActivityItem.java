package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: one award of an operation activity. id is
 * "activity-n"; condition names what counts (PlayerLevel, PlayerInstanceNormal, HeroByAptitude
 * ...), target is the goal as text, requirement the count some conditions need, limit how often it
 * can be claimed (-1 no cap); rewardSpec is the reward text parseReward reads, rewardId and
 * rewardName the shown item.
 */
final class ActivityItem {
	String id = "";
	String condition = "";
	String eventText = "";
	String target = "";
	int requirement = 0;
	int limit = 0;
	String rewardSpec = "";
	int rewardId = 0;
	String rewardName = "";
}
