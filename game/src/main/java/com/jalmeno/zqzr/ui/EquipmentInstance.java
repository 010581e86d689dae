package com.jalmeno.zqzr.ui;

/**
 * An equipment item the player owns: its template, level, refine state, position and the four stats at its level.
 */
final class EquipmentInstance {
	int uniqueId = 0;
	int templateId = 0;
	int exp = 0;
	int level = 0;
	int enhanceLevel = 0;
	int refineLevel = 0;
	int refineExp = 0;
	int position = 0;
	int primaryStat = 0;
	int secondaryStat = 0;
	int tertiaryStat = 0;
	int quaternaryStat = 0;
	/**
	 * Refine bonuses on top of the four stats, each capped by the template's refine maximum.
	 */
	int hpStone = 0;
	int atkStone = 0;
	int defStone = 0;
	int mdefStone = 0;
	/**
	 * Elements 8 and 9 of the item's Equip/GetAll row, kept as sent. extraB is read as the coins spent
	 * on upgrades, which the sale price adds and each upgrade raises.
	 */
	int extraB = 0;
	int extraC = 0;
	/**
	 * Sort key the item lists set before sorting (quality or rank * 100000 + level * 1000).
	 */
	int sortKey = 0;
}
