package com.jalmeno.zqzr.ui;

/**
 * Base of DescendingScoreComparator, on the pattern of WlSorter: compare must be overridden.
 */
class ScoreSorter {
	public int compare(AheValue first, AheValue second) {
		Util.fail("Unable to compare items");
		return 0;
	}
}
