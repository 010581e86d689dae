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
        // the raid screen's panel rebuilt from the fragments now held (the list's dim takes over from Blend's fade)
        RobMainLayer rob = (RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene);
        rob.findChildByState(rob.mode);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Treasure/Blend", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
