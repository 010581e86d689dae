package com.jalmeno.zqzr.ui;

/**
 * Walks a WlSorter's ring of equipment from head.left back to head; node is the link to visit next.
 */
final class EquipSortCursor {
	WlSorter sorter = null;
	ChainLinkWl node = null;
}
