package com.jalmeno.zqzr.ui;

/**
 * The soul jade (mystery) shop's settings from SoulJadeShop/GetAll: how many log lines and goods
 * it shows, the refresh price and time, and the item that refreshes it for free.
 */
final class SoulJadeShopConfig {
	int showLogNum = 0;
	int showGoodsNum = 0;
	int refreshPrice = 0;
	int refreshTime = 0;
	int refreshToken = 0;
}
