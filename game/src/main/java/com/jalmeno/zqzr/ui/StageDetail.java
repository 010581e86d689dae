package com.jalmeno.zqzr.ui;

/**
 * One stage of an instance: costs, awards and the battles it runs, keyed by position.
 */
final class StageDetail {
	int id = 0;
	String name = "";
	int icon = 0;
	int difficulty = 0;
	int times = 0;
	int ap = 0;
	int soul = 0;
	int coin = 0;
	String award = "";
	int plot = 0;
	int excision = 0;
	AscendingIntIntTreeMap battleIds = new AscendingIntIntTreeMap();
	// One star per battle: the number of battle ids, set when the stage is loaded.
	int maxStars = 0;
}
