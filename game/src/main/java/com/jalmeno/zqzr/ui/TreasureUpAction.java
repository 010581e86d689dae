/*
 * Passes a strengthen outcome to the EquipmentPanel registered as page "1", when there is one.
 * onResponse shows the error and calls applyTreasureStrengthen(false). process passes true, then
 * recalculates combat power whether or not the page exists.
 */
package com.jalmeno.zqzr.ui;

final class TreasureUpAction extends ServerRequest {
    @Override
    public final int onResponse(String json) {
        showError("Treasure/Up", json);
        SceneSwitcherAccess.getInstance();
        EquipmentPanel page = (EquipmentPanel) Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));
        if (page != null) {
            page.applyTreasureStrengthen(false);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        SceneSwitcherAccess.getInstance();
        EquipmentPanel page = (EquipmentPanel) Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));
        if (page != null) {
            page.applyTreasureStrengthen(true);
        }
        ConfigLoader.calcTotalCombatPower();
        return false;
    }
}
