package com.jalmeno.zqzr.ui;

/**
 * One side of the battle field: three rows of three unit cells (SlotTriple), each holding a fresh
 * BattleUnit until BattleScene fills or replaces it. Record slots 1..9 map to rows[(slot-1)/3]
 * and cell (slot-1)%3.
 */
final class TeamGrid {
    SlotTriple[] rows = new SlotTriple[3];

    public final TeamGrid init() {
        for (int row = 0; row < 3; row++) {
            this.rows[row] = new SlotTriple();
            for (int col = 0; col < 3; col++) {
                this.rows[row].slots[col] = new BattleUnit().getSelf();
            }
        }
        return this;
    }
}
