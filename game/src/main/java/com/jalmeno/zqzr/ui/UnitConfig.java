/*
 * Holds one buff row's values; impactProperties and impactTypes each start as three zeros.
 */
package com.jalmeno.zqzr.ui;

/**
 * One Buff.json row.
 */
final class UnitConfig {
	int id = 0;
	String name = "";
	int groupId = 0;
	int priority = 0;
	int effectId = 0;
	int type = 0;
	int target = 0;
	int number = 0;
	int[] impactProperties = new int[3];
	int[] impactTypes = new int[3];
	int isClear = 0;
	StringList specialEffects = new StringList();
}
