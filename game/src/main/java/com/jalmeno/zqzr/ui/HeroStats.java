package com.jalmeno.zqzr.ui;

/**
 * A hero's computed stats: base values at its level, flat bonuses, percentage rates and the totals.
 */
final class HeroStats {
	int baseHp = 0;
	int baseAtk = 0;
	int basePdef = 0;
	int baseMdef = 0;
	int bonusHp = 0;
	int bonusAtk = 0;
	int bonusPdef = 0;
	int bonusMdef = 0;
	int hpRate = 0;
	int atkRate = 0;
	int pdefRate = 0;
	int mdefRate = 0;
	int totalHp = 0;
	int totalAtk = 0;
	int totalPdef = 0;
	int totalMdef = 0;
}
