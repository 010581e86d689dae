package com.jalmeno.zqzr.ui;

/**
 * One raid report as RobMainLayer shows it: the raider (level, name, fight value, hero shown), the
 * item and chip taken (quality, item name, chip index and id) and the report id used to replay or
 * recapture. Numbers start at zero, texts empty.
 */
final class Payload {
	int robId = 0;
	int level = 0;
	String name = "";
	int fightval = 0;
	int heroId = 0;
	int quality = 0;
	String itemName = "";
	int chipIndex = 0;
	int chipId = 0;
}
