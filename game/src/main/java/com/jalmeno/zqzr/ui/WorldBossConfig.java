package com.jalmeno.zqzr.ui;

/**
 * The WorldBoss.json settings: open and close times, battle cooldown, hearten prices and limits, awards by rank and the drop rates.
 */
final class WorldBossConfig {
	int openTime = 0;
	int closeTime = 0;
	int battleCd = 0;
	int battleId = 0;
	int heartenCoinPrice = 0;
	int heartenCoinAddVal = 0;
	int heartenCoinTopLimit = 0;
	int heartenGoldPrice = 0;
	int heartenGoldAddVal = 0;
	int heartenGoldTopLimit = 0;
	int clearCdPrice = 0;
	String dragonKillerAward = "";
	AscendingWorldBossAwardTreeMap winAwards = new AscendingWorldBossAwardTreeMap();
	AscendingWorldBossAwardTreeMap lostAwards = new AscendingWorldBossAwardTreeMap();
	AscendingRotatableIntTree rates = new AscendingRotatableIntTree();
}
