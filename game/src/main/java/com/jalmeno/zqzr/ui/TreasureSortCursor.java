package com.jalmeno.zqzr.ui;

/**
 * Walks a WmSorter's ring of treasures from head.left back to head; node is the link to visit next.
 */
final class TreasureSortCursor {
	WmSorter sorter = null;
	ChainLinkWm node = null;
}
