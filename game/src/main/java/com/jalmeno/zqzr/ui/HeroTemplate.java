package com.jalmeno.zqzr.ui;

/**
 * One hero or monster row of the config tables (Hero.json, Monster.json); the scaled stats are the base stats at the player's level.
 */
final class HeroTemplate {
	int id = 0;
	String name = "";
	int model = 0;
	int sex = 0;
	int race = 0;
	int occupation = 0;
	int icon = 0;
	int riseHeroId = 0;
	int star = 0;
	int quality = 0;
	int aptitude = 0;
	int salePrice = 0;
	int itemId = 0;
	int needSoulNum = 0;
	String text = "";
	int hp = 0;
	int atk = 0;
	int pdef = 0;
	int mdef = 0;
	int lvHp = 0;
	int lvAtk = 0;
	int lvPdef = 0;
	int lvMdef = 0;
	int hit = 0;
	int avo = 0;
	int cri = 0;
	int resilience = 0;
	int blk = 0;
	int brk = 0;
	int skillId1 = 0;
	int skillId2 = 0;
	int critCoefficient = 0;
	int lv = 0;
	int type = 0;
	int scaledHp = 0;
	int scaledAtk = 0;
	int scaledPdef = 0;
	int scaledMdef = 0;
	VeList talents = new VeList();
	AscendingRectInfoTreeMap talentsByLevel = new AscendingRectInfoTreeMap();
	HitStarList talentIds = new HitStarList();
	HitStarList heroComboIds = new HitStarList();
	HitStarList equipmentComboKeys = new HitStarList();
	/**
	 * The hero's motivation events (Motivation.json rows) by event name; BattleUnit looks up "atk" and "skill".
	 */
	MotivationEventMap effectTree = new MotivationEventMap();
}
