package com.jalmeno.zqzr.ui;

/**
 * Pvp/PvpShop: Buys num of arena shop goods goodsId for extraValue prestige in all (the buy pop-up's total); the
 * bought count goes into the shop log (achievementList) that the stock shown is counted against.
 */
final class PvpShopRequest extends ServerRequest {
    int goodsId = 0;
    int num = 0;
    int extraValue = 0;

    @Override
    public final boolean process() {
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewards, "", true);
        GlobalServices.configLoader.activeState.putValue("Prestige", GlobalServices.configLoader.activeState.getValue("Prestige") - this.extraValue);
        if (!GlobalServices.configLoader.achievementList.set(this.goodsId, GlobalServices.configLoader.achievementList.get(this.goodsId) + this.num))
            GlobalServices.configLoader.achievementList.put(this.goodsId, this.num);
        if (GlobalServices.sceneManager.currentScene.sceneType == 13)
            ((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene)).populateItems(true);
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Pvp/PvpShop", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
