package com.jalmeno.zqzr.ui;

/**
 * Walks a WkSorter's ring from head.left back to head; node is the link to visit next.
 */
final class HeroSortCursor {
	WkSorter sorter = null;
	PlayerPropertyLink node = null;
}
