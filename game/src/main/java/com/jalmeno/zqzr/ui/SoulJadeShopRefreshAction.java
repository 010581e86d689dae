package com.jalmeno.zqzr.ui;

/**
 * SoulJadeShop/Refresh: Refreshes the mystery shop goods for a refresh token, or without one for
 * the refresh price in Gold, as the server takes them; the new goods come with the next
 * SoulJadeShop/GetAll, which the shop form's onRefreshResult asks for.
 */
final class SoulJadeShopRefreshAction extends ServerRequest {
    @Override
    public final boolean process() {
        SoulJadeShopConfig shop = GlobalServices.configLoader.soulJadeConfig;
        if (GlobalServices.configLoader.gemItems.get(shop.refreshToken) > 0)
            GlobalServices.configLoader.consumeItem(4, shop.refreshToken, 1);
        else
            GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - shop.refreshPrice);
        DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");
        if (dialog != null)
            ((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).onRefreshResult(true);
        else
            GlobalServices.gameApi.requestSoulJadeShop();
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("SoulJadeShop/Refresh", errorCode);
        DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");
        if (dialog != null)
            ((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).onRefreshResult(false);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
