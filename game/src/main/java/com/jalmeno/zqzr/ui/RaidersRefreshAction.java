package com.jalmeno.zqzr.ui;

/**
 * Raiders/Refresh: Refreshes the list of players holding the chips of item itemId.
 */
final class RaidersRefreshAction extends ServerRequest {
    int itemId = 0;

    @Override
    public final boolean process() {
        if (GlobalServices.sceneManager.currentScene.sceneId == 11)
            ((RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene)).showChipOwners(0, this.itemId, 0);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/Refresh", errorCode);
        return 0;
    }
}
