/*
 * Grid cell whose swap check plays the "action" animation on battle actors tied to cells, and
 * always allows the swap.
 */
package com.jalmeno.zqzr.ui;

final class GuideLink
extends GridCell {
    BattleScene source = null;

    @Override
    public final boolean canSwapWith(GridCell other) {
        (new StringBuilder()).append(other.name).append(" to ").append(this.name);

        if (other.getContent() != null) {
            // Names parse as indices: cell " 3 " maps to actors 6 and 7. An occupied other cell
            // animates this cell's pair, and vice versa.
            source.actors.get(Util.parseIntSafe(this.name.trim()) * 2).play("action", true);
            source.actors.get(Util.parseIntSafe(this.name.trim()) * 2 + 1).play("action", true);
        }

        if (this.getContent() != null) {
            source.actors.get(Util.parseIntSafe(other.name.trim()) * 2).play("action", true);
            source.actors.get(Util.parseIntSafe(other.name.trim()) * 2 + 1).play("action", true);
        }

        return true;
    }

    public final GuideLink init() {
        super.updateTweens();
        return this;
    }
}
