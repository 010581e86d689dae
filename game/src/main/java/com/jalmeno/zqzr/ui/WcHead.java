package com.jalmeno.zqzr.ui;

/**
 * Head of a WcList; declares no members, so it behaves exactly as a BattleUnitLink.
 */
final class WcHead extends BattleUnitLink {
}
