package com.jalmeno.zqzr.ui;

/**
 * One elite stage of an instance chapter.
 */
final class EliteInfo {
	int id = 0;
	String name = "";
	int ap = 0;
	int soul = 0;
	int coin = 0;
	String award = "";
	int battleId = 0;
	int dependLevel = 0;
	int chapterId = 0;
}
