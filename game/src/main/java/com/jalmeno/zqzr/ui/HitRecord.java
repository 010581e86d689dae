package com.jalmeno.zqzr.ui;

/**
 * One hit of a recorded battle action, read by BattleScene from the record's hit lines: the hero
 * hit, the cost and damage, the hit kind flags (D, E, F), the hp lost, the attacker's extra
 * loss, and the buff ids the hit applies.
 */
final class HitRecord {
	int heroId = 0;
	int costA = 0;
	int damageA = 0;
	int flagD = 0;
	int flagE = 0;
	int flagF = 0;
	int hpLoss = 0;
	int extra = 0;
	HitStarList buffIds = new HitStarList();
}
