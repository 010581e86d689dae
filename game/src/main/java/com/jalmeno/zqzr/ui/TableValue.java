package com.jalmeno.zqzr.ui;

/**
 * One EquipmentRefine.json row: the costs and percentages of a refine.
 */
final class TableValue {
	int id = 0;
	int coin = 0;
	int gold = 0;
	int refineStone = 0;
	int minPercent = 0;
	int keepPercent = 0;
	int addPercent = 0;
}
