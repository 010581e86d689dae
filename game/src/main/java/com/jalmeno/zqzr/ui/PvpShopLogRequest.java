package com.jalmeno.zqzr.ui;

/**
 * Pvp/PvpShopLog: Fetches the arena shop log: "Logs" holds [goodsId, count] pairs, the counts
 * already bought, which the shop subtracts from the stock.
 */
final class PvpShopLogRequest extends ServerRequest {
    @Override
    public final boolean process() {
        JsonArray logs = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("Logs"));
        if (logs != null)
            for (int i = 0; i < logs.size(); ++i) {
                JsonArray log = (JsonArray) Util.castTo(JsonArray.class, logs.get(i));
                GlobalServices.configLoader.achievementList.put(log.get(0).asInt(), log.get(1).asInt());
            }
        if (GlobalServices.sceneManager.currentScene.sceneType == 13)
            ((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene)).showShopLog(true);
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Pvp/PvpShopLog", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
