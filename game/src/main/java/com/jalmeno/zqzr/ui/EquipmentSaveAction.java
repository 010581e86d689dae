package com.jalmeno.zqzr.ui;

/**
 * Equipment/SaveRefine: Keeps the last refine result of the equipment shown in the equipment
 * panel.
 */
final class EquipmentSaveAction extends ServerRequest {
    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.getPage("1");
        if (dialog != null)
            ((EquipmentPanel) Util.castTo(EquipmentPanel.class, dialog)).applyTreasureUp(true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Equipment/SaveRefine", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
