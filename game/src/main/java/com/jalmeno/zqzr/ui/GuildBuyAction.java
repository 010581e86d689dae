/*
 * Applies a guild shop purchase. process sets userCallback.prefix, applies the reply's rewards and
 * shows them in the overlay's item list. Then applyResult adds amount to the item's bought counter
 * y3, subtracts amount times the item's count from the guild contribution and refreshes both
 * labels, with the remaining stock shown as x3 minus y3. For x3 10, y3 2, amount 3 and count 50,
 * y3 becomes 5, the label reads 5, and the contribution drops by 150.
 */
package com.jalmeno.zqzr.ui;

final class GuildBuyAction extends ServerRequest {
    int itemId = 0;
    int amount = 0;

    private int applyResult(boolean z) {
        if (GlobalServices.sceneManager.currentScene.sceneType == 14) {
            GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            int i = this.itemId;
            int i2 = this.amount;
            if (z) {
                GuideCounter guideCounter = guildLayer.shopItems.find(i);
                guideCounter.y3 = i2 + guideCounter.y3;
                guildLayer.guildData.contribution -= i2 * guideCounter.count;
                ((TextLabel) Util.castTo(TextLabel.class, guildLayer.shopLayer.findByName("shop_buildval", -2, 0, 0))).setText(String.valueOf(guildLayer.guildData.contribution));
                ((TextLabel) Util.castTo(TextLabel.class, guideCounter.findByName("item_num", -2, 0, 0))).setText("" + String.valueOf(guideCounter.x3 - guideCounter.y3) + "");
            }
            GuildLayer.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }

    @Override
    public final int onResponse(String str) {
        showError("Guild/Buy", str);
        applyResult(false);
        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.userCallback.prefix = "Guild/Buy";
        GlobalServices.sceneManager.overlay.showItemList(GlobalServices.configLoader.applyRewards(this.packet, "", 1), "", true);
        applyResult(true);
        return true;
    }
}
