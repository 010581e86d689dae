package com.jalmeno.zqzr.ui;

/**
 * A treasure the player owns, with its stats by name at its level.
 */
final class TreasureInstance {
	int uniqueId = 0;
	int templateId = 0;
	int exp = 0;
	int level = 0;
	int position = 0;
	LexicalComparatorG stats = new LexicalComparatorG();
	/**
	 * Times refined; each refine adds the rate row's growth for that count to extraAttrs.
	 */
	int enhanceCount = 0;
	LexicalComparatorG extraAttrs = new LexicalComparatorG();
	/**
	 * Sort key the item lists set before sorting (quality or rank * 100000 + level * 1000).
	 */
	int sortKey = 0;
}
