package com.jalmeno.zqzr.ui;

/**
 * The world boss drop rates that hold from startTime to endTime.
 */
final class WorldBossRate {
	String startTime = "";
	String endTime = "";
	int[] heroRates = new int[10];
	int[] heroRateValues = new int[10];
	int[] treasureRates = new int[10];
	int[] treasureRateValues = new int[10];
}
