/*
 * Same flow as the Coin hearten but priced in Gold. process deducts battleState.heartenGoldPrice
 * from Gold. On an open activity form, heartenByGold adds heartenGoldAddVal to the same
 * heartenCoinCount the Coin path raises, then shows it as a percent.
 */
package com.jalmeno.zqzr.ui;

final class WorldBossHeartenByGoldAction extends ServerRequest {

    @Override
    public final int onResponse(String json) {
        showError("WorldBoss/HeartenByGold", json);
        heartenByGold(false);
        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.userCallback.prefix = "WorldBoss/HeartenByGold";
        // Gold is deducted even when the form is closed.
        GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - GlobalServices.configLoader.battleState.heartenGoldPrice);
        heartenByGold(true);
        return false;
    }

    private static int heartenByGold(boolean success) {
        SceneSwitcherAccess.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success) {
                // Gold and Coin heartens share this one counter, so both add to the percent shown.
                frame.heartenCoinCount += GlobalServices.configLoader.battleState.heartenGoldAddVal;
                frame.nowAddAdLabel.setText(String.valueOf(frame.heartenCoinCount) + "%");
                frame.addAdLabel.setText(Util.replaceAll("", "{val}", String.valueOf(frame.heartenCoinCount)));
            }
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }
}
