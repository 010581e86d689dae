/*
 * Mutable battle values; all start at zero or null except scale, which starts at 1.0.
 */
package com.jalmeno.zqzr.ui;

final class BattleParams {
    int rank = 0;
    int hits = 0;
    HeroTemplate boss = null;
    int damage = 0;
    int gold = 0;
    int coin = 0;
    int prestige = 0;
    int hearten = 0;
    float scale = 1.0f;
}
