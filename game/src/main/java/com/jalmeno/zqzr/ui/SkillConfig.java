/*
 * Holds one buff effect row; every field starts at zero or empty.
 */
package com.jalmeno.zqzr.ui;

/**
 * One BuffEffect.json row.
 */
final class SkillConfig {
	int id = 0;
	String heroName = "";
	int loop1 = 0;
	int name1 = 0;
	int offX1 = 0;
	int offY1 = 0;
	int isAdd1 = 0;
}
