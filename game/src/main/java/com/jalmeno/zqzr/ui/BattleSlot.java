package com.jalmeno.zqzr.ui;

/**
 * Entry held by BattleSlotNode; no member of it is read anywhere in the game, so it declares none.
 */
final class BattleSlot {
}
