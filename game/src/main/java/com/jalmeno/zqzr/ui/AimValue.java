package com.jalmeno.zqzr.ui;

/**
 * One treasure in the formation: the treasure's id, the position it is placed at, its state
 * (0 when free to pick) and the priority DescendingWmSorter orders by.
 */
final class AimValue {
	int treasureId = 0;
	int position = 0;
	int state = 0;
	int priority = 0;
}
