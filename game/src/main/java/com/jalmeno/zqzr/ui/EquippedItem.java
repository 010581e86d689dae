package com.jalmeno.zqzr.ui;

/**
 * An equipment piece the player has, with the hero position wearing it (0 for none) and its base and extra stats.
 */
final class EquippedItem {
	int equipmentId = 0;
	int heroPosition = 0;
	int hp = 0;
	int atk = 0;
	int pdef = 0;
	int mdef = 0;
	int extraHp = 0;
	int extraAtk = 0;
	int extraPdef = 0;
	int extraMdef = 0;
}
