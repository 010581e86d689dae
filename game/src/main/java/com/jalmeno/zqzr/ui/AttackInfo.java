package com.jalmeno.zqzr.ui;

/**
 * One Skill.json row with the buffs the skill applies.
 */
final class AttackInfo {
	int id = 0;
	String name = "";
	int isMove = 0;
	int type = 0;
	int target = 0;
	int targetNum = 0;
	int minDamage = 0;
	int maxDamage = 0;
	int times = 0;
	int ignoreDefRate = 0;
	int effectId = 0;
	String effect = "";
	String description = "";
	BuffList buffs = new BuffList();
}
