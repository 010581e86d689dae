/*
 * A tree node that holds a BattleSlot under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class BattleSlotNode
{
	int key = 0;
	BattleSlotNode left = null;
	BattleSlotNode right = null;
	BattleSlot slot = null;
	int height = 0;
	BattleSlotNode parent = null;
}
