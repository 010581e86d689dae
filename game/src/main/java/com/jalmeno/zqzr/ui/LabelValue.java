package com.jalmeno.zqzr.ui;

/**
 * One good of the mystery (soul jade) shop, as SoulJadeShop/GetAll sends it: id, item code, the
 * original and the current price, how often it was exchanged, the exchange limit and the
 * recommended flag.
 */
final class LabelValue {
	int id = 0;
	String itemCode = "";
	int originalPrice = 0;
	int currentPrice = 0;
	int exchanged = 0;
	int limit = 0;
	int recommended = 0;
}
