/*
 * Holds three BattleUnit slots, each null until assigned.
 */
package com.jalmeno.zqzr.ui;

final class SlotTriple {
	BattleUnit[] slots = new BattleUnit[3];
}
