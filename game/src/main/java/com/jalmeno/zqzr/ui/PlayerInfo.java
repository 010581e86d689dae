package com.jalmeno.zqzr.ui;

final class PlayerInfo {
	String name = "";
	Buffer2 profile = new Buffer2();
	int level = 0;
	int experience = 0;
	int gold = 0;
	int rank = 0;
	String propertyName = "";
}
