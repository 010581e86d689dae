package com.jalmeno.zqzr.ui;

/**
 * One Group.json row: its members and the rewards for num1 to num3 members.
 */
final class GroupConfig {
	int groupId = 0;
	String groupName = "";
	int postposition = 0;
	int icon = 0;
	int num1 = 0;
	int num2 = 0;
	int num3 = 0;
	int reward1 = 0;
	int reward2 = 0;
	int reward3 = 0;
	HitStarList members = new HitStarList();
}
