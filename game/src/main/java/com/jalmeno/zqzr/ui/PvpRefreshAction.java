package com.jalmeno.zqzr.ui;

/**
 * Pvp/Refresh: Refreshes the arena opponents, then lists them again.
 */
final class PvpRefreshAction extends ServerRequest {
    @Override
    public final boolean process() {
        if (GlobalServices.sceneManager.currentScene.sceneType == 13)
            ((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene)).populateItems(false);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Pvp/Refresh", errorCode);
        return 0;
    }
}
