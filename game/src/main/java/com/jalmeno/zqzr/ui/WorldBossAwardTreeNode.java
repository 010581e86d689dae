package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a WorldBossAward, keyed by an int; color is -1 for red and 1 for black.
 */
final class WorldBossAwardTreeNode {
	int key = 0;
	WorldBossAwardTreeNode left = null;
	WorldBossAwardTreeNode right = null;
	WorldBossAward value = null;
	int color = 0;
	WorldBossAwardTreeNode parent = null;
}
