/*
 * Record of one battle unit whose fields start empty, zero or false, with its own StatSet.
 */
package com.jalmeno.zqzr.ui;

final class BattleUnitRecord {
    String name = "";
    int level = 0;
    boolean active = false;
    int hp = 0;
    int atk = 0;
    int def = 0;
    float speed = 0.0f;
    StatSet stats = new StatSet();
    float rate = 0.0f;
}
