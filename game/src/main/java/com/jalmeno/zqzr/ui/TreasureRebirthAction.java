/*
 * Applies a successful rebirth of the treasure at slot locally. process resets the smelting form's
 * lists first, deducts 10 Gold, applies and lists the reply's rewards, and ends loading. It then
 * consumes the slot and grants one kind-3 item back for that slot with its old template id.
 * onResponse shows the error, resets the lists and ends loading.
 */
package com.jalmeno.zqzr.ui;

final class TreasureRebirthAction extends ServerRequest {
    int slot = 0;

    @Override
    public final int onResponse(String json) {
        showError("Treasure/Rebirth", json);
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("smelting_form");
        if (wid != null) {
            ((SmeltingForm) Util.castTo(SmeltingForm.class, wid)).resetLists(false, -1);
        }
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.userCallback.prefix = "Treasure/Rebirth";
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("smelting_form");
        if (wid != null) {
            ((SmeltingForm) Util.castTo(SmeltingForm.class, wid)).resetLists(true, -1);
        }
        PlayerProperty gold = GlobalServices.configLoader.activeState;
        // The 10 Gold is a fixed local deduction; no price is read from the reply.
        gold.putValue("Gold", gold.getValue("Gold") - 10);
        String rewardTexts = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewardTexts, "", true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        // Read before consumeItem so the grant uses the template id from before the consume.
        int itemId = GlobalServices.configLoader.effectManager.get(this.slot).templateId;
        GlobalServices.configLoader.consumeItem(3, this.slot, 1);
        GlobalServices.configLoader.grantReward(3, itemId, this.slot, 1);
        return false;
    }
}
