package com.jalmeno.zqzr.ui;

/**
 * A world boss award for the ranks rank1 to rank2.
 */
final class WorldBossAward {
	int rank1 = 0;
	int rank2 = 0;
	String award = "";
}
