package com.jalmeno.zqzr.ui;

/**
 * Item sorted by a ListSorter; EquipOrderComparator orders by order, highest first.
 */
final class EquipItem {
	int order = 0;
}
