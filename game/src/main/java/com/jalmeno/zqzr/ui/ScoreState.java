/*
 * Extends LabelInfo with data fields only and no methods. The fields cover win and loss totals,
 * status flags, item attributes such as star, quality and sale price, and a bonuses tree.
 */
package com.jalmeno.zqzr.ui;

final class ScoreState extends LabelInfo {
	int wins = 0;
	int losses = 0;
	LexicalComparatorG stats = new LexicalComparatorG();
	int level = 0;
	boolean won = false;
	boolean paused = false;
	boolean finished = false;
	boolean locked = false;
	int id = 0;
	String name = "";
	int icon = 0;
	int star = 0;
	int maxLv = 0;
	int aptitude = 0;
	int salePrice = 0;
	String description = "";
	boolean isMaterial = false;
	boolean isRefine = false;
	boolean isRebirth = false;
	boolean isMelt = false;
	int place = 0;
	AscendingRedBlackBase bonuses = new AscendingRedBlackBase();
	int quality = 0;
}
