/*
 * Holds a player's name, profile, level, experience, gold and rank.
 */
package com.jalmeno.zqzr.ui;

final class PlayerInfo {
	String name = "";
	HitStarList profile = new HitStarList();
	int level = 0;
	int experience = 0;
	int gold = 0;
	int rank = 0;
	String propertyName = "";
}
