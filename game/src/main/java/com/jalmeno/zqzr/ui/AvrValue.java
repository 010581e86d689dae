package com.jalmeno.zqzr.ui;

/**
 * One Star.json row: the stats a star adds and the talent it unlocks.
 */
final class AvrValue {
	int id = 0;
	int starPlace = 0;
	String name = "";
	int atk = 0;
	int hp = 0;
	int pdef = 0;
	int mdef = 0;
	int starNum = 0;
	int unlockTalent = 0;
}
