package com.jalmeno.zqzr.ui;

/**
 * A treasure the player has, with the hero position wearing it (0 for none) and its base and extra stats by name.
 */
final class EquippedTreasure {
	int treasureId = 0;
	int heroPosition = 0;
	LexicalComparatorG baseStats = new LexicalComparatorG();
	LexicalComparatorG extraStats = new LexicalComparatorG();
}
