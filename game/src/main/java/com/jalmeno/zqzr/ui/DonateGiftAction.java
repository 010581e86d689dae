package com.jalmeno.zqzr.ui;

final class DonateGiftAction extends ServerRequest {
    int soldierId = 0;
    int itemId = 0;

    @Override
    public final int onResponse(String s) {
        showError("Gift/Donate", s);
        SceneSwitcherAccess.getInstance();
        DialogView dialogView = SceneSwitcher.findActive("greatsoldier_form");
        if (dialogView != null) {
            ((FavoriteHeroPanel) Util.castTo(FavoriteHeroPanel.class, dialogView)).updateFavorAfterGift(false, this.soldierId);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        IntTableValue intTableValue = GlobalServices.configLoader.greatSoldiers.get(this.soldierId);
        if (intTableValue != null) {
            intTableValue.valueA = this.packet.get("").asInt();
            intTableValue.valueB = this.packet.get("").asInt();
        } else {
            intTableValue = new IntTableValue();
            intTableValue.id = this.soldierId;
            intTableValue.valueA = this.packet.get("").asInt();
            intTableValue.valueB = this.packet.get("").asInt();
            GlobalServices.configLoader.greatSoldiers.put(intTableValue.id, intTableValue);
        }
        GlobalServices.configLoader.consumeItem(5, this.itemId, 1);
        SceneSwitcherAccess.getInstance();
        DialogView dialogView = SceneSwitcher.findActive("greatsoldier_form");
        if (dialogView != null) {
            ((FavoriteHeroPanel) Util.castTo(FavoriteHeroPanel.class, dialogView)).updateFavorAfterGift(true, this.soldierId);
        }
        return false;
    }
}
