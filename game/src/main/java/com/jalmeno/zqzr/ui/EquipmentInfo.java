package com.jalmeno.zqzr.ui;

/**
 * One Equipment.json row: base stats (hp, atk, pdef, mdef), their growth per level in hundredths (add*) and the refine limits.
 */
final class EquipmentInfo {
	int id = 0;
	String name = "";
	int icon = 0;
	int star = 0;
	int quality = 0;
	int aptitude = 0;
	int place = 0;
	int salePrice = 0;
	String description = "";
	int hp = 0;
	int atk = 0;
	int pdef = 0;
	int mdef = 0;
	int addHp = 0;
	int addAtk = 0;
	int addPdef = 0;
	int addMdef = 0;
	int refineHpMax = 0;
	int refineAtkMax = 0;
	int refinePdefMax = 0;
	int refineMdefMax = 0;
	int refineHpLvArg = 0;
	int refineAtkLvArg = 0;
	int refinePdefLvArg = 0;
	int refineMdefLvArg = 0;
	int refineHpRndMin = 0;
	int refineHpRndMax = 0;
	int refineAtkRndMin = 0;
	int refineAtkRndMax = 0;
	int refinePdefRndMin = 0;
	int refinePdefRndMax = 0;
	int refineMdefRndMin = 0;
	int refineMdefRndMax = 0;
}
