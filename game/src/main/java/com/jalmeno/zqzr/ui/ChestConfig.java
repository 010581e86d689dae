package com.jalmeno.zqzr.ui;

/**
 * The Chest.json chests, one array slot per chest: ids, names, icons and the box and key items with their prices and buy limits.
 */
final class ChestConfig {
	int[] ids = new int[10];
	String[] names = new String[10];
	int[] icons = new int[10];
	int[] boxItemIds = new int[10];
	int[] keyItemIds = new int[10];
	int[] boxPrices = new int[10];
	int[] boxBuyNums = new int[10];
	int[] keyPrices = new int[10];
	int[] keyBuyNums = new int[10];
}
