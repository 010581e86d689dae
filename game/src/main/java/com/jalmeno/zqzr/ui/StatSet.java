package com.jalmeno.zqzr.ui;

/**
 * Stats of a BattleUnitRecord; no member of it is read anywhere in the game, so it declares none.
 */
final class StatSet {
}
