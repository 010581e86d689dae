package com.jalmeno.zqzr.ui;

/**
 * One Effect.json row: up to three effect parts (type, aoe, name, offset, conditions) and playback data.
 */
final class EffectConfig {
	int id = 0;
	String heroName = "";
	int type1 = 0;
	int isAoe1 = 0;
	int name1 = 0;
	int offX1 = 0;
	int offY1 = 0;
	String conditions1 = "";
	int type2 = 0;
	int isAoe2 = 0;
	int name2 = 0;
	int offX2 = 0;
	int offY2 = 0;
	String conditions2 = "";
	int type3 = 0;
	int isAoe3 = 0;
	int name3 = 0;
	int offX3 = 0;
	int offY3 = 0;
	int play = 0;
	int musicId = 0;
	int hitIndex = 0;
	int t0 = 0;
	int v = 0;
}
