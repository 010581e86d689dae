/*
 * Buys a hearten boost with Coin. process deducts battleState.heartenCoinPrice from Coin. If the
 * activity form is open, heartenByCoin adds heartenCoinAddVal to the form's heartenCoinCount and
 * shows it as a percent. Both outcomes call applyScreenFade when the form is open.
 */
package com.jalmeno.zqzr.ui;

final class WorldBossHeartenByCoinAction extends ServerRequest {

    @Override
    public final int onResponse(String json) {
        showError("WorldBoss/HeartenByCoin", json);
        heartenByCoin(false);
        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.userCallback.prefix = "WorldBoss/HeartenByCoin";
        // Coin is deducted even when the form is closed, while the count only rises when it is
        // open.
        GlobalServices.configLoader.activeState.putValue("Coin", GlobalServices.configLoader.activeState.getValue("Coin") - GlobalServices.configLoader.battleState.heartenCoinPrice);
        heartenByCoin(true);
        return false;
    }

    private static int heartenByCoin(boolean success) {
        SceneSwitcherAccess.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success) {
                frame.heartenCoinCount += GlobalServices.configLoader.battleState.heartenCoinAddVal;
                // A count of 10 plus an add value of 5 shows "15%".
                frame.nowAddAdLabel.setText(String.valueOf(frame.heartenCoinCount) + "%");
                frame.addAdLabel.setText(Util.replaceAll("", "{val}", String.valueOf(frame.heartenCoinCount)));
            }
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }
}
