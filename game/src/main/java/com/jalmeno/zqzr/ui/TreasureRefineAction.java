/*
 * Passes a refine outcome to the EquipmentPanel registered as page "1", when there is one.
 * onResponse shows the error and calls applyRefine(0, ""). process calls applyRefine(1, ...) with
 * the reply's Ids text, then recalculates combat power whether or not the page exists.
 */
package com.jalmeno.zqzr.ui;

final class TreasureRefineAction extends ServerRequest {
    @Override
    public final int onResponse(String json) {
        showError("Treasure/Refine", json);
        SceneSwitcherAccess.getInstance();
        EquipmentPanel page = (EquipmentPanel) Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));
        if (page != null) {
            page.applyRefine(0, "");
        }
        return 0;
    }

    @Override
    public final boolean process() {
        SceneSwitcherAccess.getInstance();
        EquipmentPanel page = (EquipmentPanel) Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));
        if (page != null) {
            page.applyRefine(1, this.packet.getString("Ids", ""));
        }
        ConfigLoader.calcTotalCombatPower();
        return false;
    }
}
