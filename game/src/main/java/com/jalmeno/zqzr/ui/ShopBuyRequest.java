package com.jalmeno.zqzr.ui;

/**
 * Shop/Buy: Buys buyNum of shop product productId for price in all (the buy form's total); the Gold is charged,
 * the reply's rewards granted and the count bought raised before the shop form refreshes the row and the Gold shown.
 */
final class ShopBuyRequest extends ServerRequest {
    int productId = 0;
    int buyNum = 0;
    int price = 0;

    @Override
    public final boolean process() {
        PlayerProperty player = GlobalServices.configLoader.activeState;
        player.putValue("Gold", player.getValue("Gold") - this.price);
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        // the count bought, as Shop/GetShopStates gives it, which the row's remaining count reads
        IntPair4 bought = GlobalServices.configLoader.shopStates.find(this.productId);
        if (bought == null) {
            bought = new IntPair4();
            bought.height = this.productId;
            GlobalServices.configLoader.shopStates.put(this.productId, bought);
        }
        bought.width += this.buyNum;
        DialogView dialog = SceneSwitcher.findActive("game_shop_form");
        if (dialog != null)
            ((ShopForm) Util.castTo(ShopForm.class, dialog)).refreshItemAfterBuy(true, this.productId, rewards);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Shop/Buy", errorCode);
        DialogView dialog = SceneSwitcher.findActive("game_shop_form");
        if (dialog != null)
            ((ShopForm) Util.castTo(ShopForm.class, dialog)).refreshItemAfterBuy(false, this.productId, "");
        return 0;
    }
}
