package com.jalmeno.zqzr.ui;

/**
 * Item sorted by a WlSorter; DescendingScoreComparator orders by score, highest first.
 */
final class AheValue {
	int score = 0;
}
