package com.jalmeno.zqzr.ui;

/**
 * Robbery record of RobMainLayer's report view and of InsertIntRbTree: the robber's name,
 * level, hero and fight value, the report id (robId), and the item and chip robbed.
 */
final class Payload {
	int level = 0;
	String name = "";
	int fightval = 0;
	int heroId = 0;
	int quality = 0;
	String itemName = "";
	int chipId = 0;
	int chipIndex = 0;
	int robId = 0;
}
