/*
 * Applies a successful melt locally. process applies the reply's rewards, lists them on the
 * overlay and ends loading. It then consumes each id in ids once under kind code 3 and resets the
 * smelting form's lists with true and 3. onResponse shows the error, resets the lists with false
 * and -1, and ends loading.
 */
package com.jalmeno.zqzr.ui;

final class TreasureMeltAction extends ServerRequest {
    String ids = "";

    @Override
    public final int onResponse(String json) {
        showError("Treasure/Melt", json);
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
        GlobalServices.userCallback.prefix = "Treasure/Melt";
        SceneSwitcherAccess.getInstance();
        // The form is looked up before the items are consumed but only told afterwards.
        DialogView wid = SceneSwitcher.findActive("smelting_form");
        String rewardTexts = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewardTexts, "", true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        // An ids value of "12, 15" consumes items 12 and 15, each trimmed before parsing.
        String[] arr = Util.split(this.ids, ",");
        int i;
        for (i = 0; i < Util.arrayLength(arr); i++) {
            GlobalServices.configLoader.consumeItem(3, Util.parseIntSafe(arr[i].trim()), 1);
        }
        if (wid != null) {
            ((SmeltingForm) Util.castTo(SmeltingForm.class, wid)).resetLists(true, 3);
        }
        return false;
    }
}
