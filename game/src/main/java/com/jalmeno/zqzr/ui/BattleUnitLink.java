/*
 * A link that holds one BattleUnit, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class BattleUnitLink
{
	BattleUnitLink left = null;
	BattleUnitLink right = null;
	BattleUnit payload = null;
}
