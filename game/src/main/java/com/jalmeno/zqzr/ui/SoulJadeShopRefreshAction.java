package com.jalmeno.zqzr.ui;

/**
 * SoulJadeShop/Refresh: Refreshes the mystery shop goods; the new goods come with the next
 * SoulJadeShop/GetAll.
 */
final class SoulJadeShopRefreshAction extends ServerRequest {
    @Override
    public final boolean process() {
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
