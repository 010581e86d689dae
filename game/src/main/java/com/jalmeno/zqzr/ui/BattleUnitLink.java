package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of BattleUnit entries; prev and next start null.
 */
class BattleUnitLink
{
	BattleUnitLink prev = null;
	BattleUnitLink next = null;
	BattleUnit unit = null;
}
