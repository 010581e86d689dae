/*
 * Handles the reply to a mystery shop exchange. On success, the reply's rewards are applied and
 * listed in the overlay, and an open mystery shop form is told true. On error, the message is
 * shown and the form is told false. Both paths end the loading indicator.
 */
package com.jalmeno.zqzr.ui;

/**
 * SoulJadeShop/Exchange: Exchanges soul jade for one mystery shop item.
 */
final class SoulJadeShopPurchaseAction extends ServerRequest {
    @Override
    public final boolean process() {
        // applyRewards returns the reward text that showItemList lists.
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewards, "", true);
        DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");
        if (dialog != null)
            ((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).onExchangeResult(true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("SoulJadeShop/Exchange", errorCode);
        DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");
        if (dialog != null)
            ((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).onExchangeResult(false);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
