package com.jalmeno.zqzr.ui;

/**
 * The Raiders.json settings: war-free item and price, ep cost, open times, player and log counts, awards and the battle scenes and treasure fragments that take part.
 */
final class RaidersInfo {
	int warFreeItem = 0;
	int warFreePrice = 0;
	int warFreeTime = 0;
	int expendEp = 0;
	int openTime = 0;
	int closeTime = 0;
	int playerNum = 0;
	int logNum = 0;
	int expLvArg = 0;
	int randomAwardId = 0;
	int lvCoinId = 0;
	int refreshMinLv = 0;
	int refreshMaxLv = 0;
	AscendingIntIntTreeMap battleSceneIds = new AscendingIntIntTreeMap();
	AscendingIntIntTreeMap treasureFragmentIds = new AscendingIntIntTreeMap();
}
