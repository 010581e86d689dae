/*
 * Applies the reply to a gift donated to a soldier. On success, process writes the returned Lv and
 * Exp into the fadeController entry for soldierId, creating and storing one when none exists,
 * removes one itemId through consumeItem with first argument 5, and tells the open
 * greatsoldier_form panel with true. On error, onResponse shows the error and tells the panel with
 * false. Both handlers read soldierId, so it has to be set before the reply arrives.
 */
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
        GuidePoint intTableValue = GlobalServices.configLoader.fadeController.getValue(this.soldierId);
        if (intTableValue != null) {
            intTableValue.x = this.packet.get("Lv").asInt();
            intTableValue.y = this.packet.get("Exp").asInt();
        } else {
            intTableValue = new GuidePoint();
            intTableValue.z = this.soldierId;
            intTableValue.x = this.packet.get("Lv").asInt();
            intTableValue.y = this.packet.get("Exp").asInt();
            GlobalServices.configLoader.fadeController.put(intTableValue.z, intTableValue);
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
