/*
 * Plain holder for four battle result counters, with no behaviour of its own; level starts at 1
 * and the rest at 0.
 */
package com.jalmeno.zqzr.ui;

final class BattleResult {
    int level = 1;
    int exp = 0;
    int kills = 0;
	int totalExp = 0;
}
