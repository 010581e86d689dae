package com.jalmeno.zqzr.ui;

/**
 * One LvUpAward.json row: the level that unlocks a module or api, its award and the message shown.
 */
final class LvUpConfig {
	int level = 0;
	String unlockApi = "";
	String unlockModule = "";
	String award = "";
	String text = "";
	String icon = "";
	String showMsg = "";
	String goInterface = "";
}
