package com.jalmeno.zqzr.ui;

/**
 * Treasure/Blend: Blends treasure treasureId from its fragments; the reply lists what was granted
 * and used.
 */
final class TreasureBlendAction extends ServerRequest {
    int treasureId = 0;

    @Override
    public final boolean process() {
        GlobalServices.sceneManager.overlay.showItemList(GlobalServices.configLoader.applyRewards(this.packet, "", 1), "", true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Treasure/Blend", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
