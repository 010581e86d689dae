/*
 * Applies the player's world boss state to an open activity form. On success, and only once the
 * form's page 1 layer exists, it stores Hearten and stores Cd as WorldBossCD. It then shows the
 * damage with its share of the boss's max hp and refreshes the relive state. applyScreenFade runs
 * for either outcome whenever the form is open.
 */
package com.jalmeno.zqzr.ui;

final class WorldBossPlayerStateAction extends ServerRequest {

    @Override
    public final int onResponse(String json) {
        showError("WorldBoss/PlayerState", json);
        applyPlayerState(false, null);
        return 0;
    }

    @Override
    public final boolean process() {
        applyPlayerState(true, this.packet);
        return false;
    }

    private static int applyPlayerState(boolean success, JsonObject json) {
        SceneSwitcherAccess.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success && json != null && frame.pageLayers[1] != null) {
                int damage = json.getInt("Damage", 0);
                frame.heartenCoinCount = json.getInt("Hearten", 0);
                GlobalServices.configLoader.activeState.putValue("WorldBossCD", json.getInt("Cd", 0));
                if (damage <= 0) {
                    frame.myDamageLabel.setText("??? ??%");
                } else {
                    // The share uses bossArgA and bossArgB from the last boss state, and damage is
                    // divided by 10 as an int first. Damage 5000 with a max pair of 0 and 10000
                    // gives 500 / 1000 * 100, so 50.
                    frame.myDamageLabel.setText(String.valueOf(damage) + " " + FormatUtils.formatDecimal(damage / 10 * 1.0f / (20000000 * frame.bossArgA + frame.bossArgB / 10) * 100.0f) + "%");
                }
                frame.nowAddAdLabel.setText(String.valueOf(frame.heartenCoinCount) + "%");
                frame.addAdLabel.setText(Util.replaceAll("", "{val}", String.valueOf(frame.heartenCoinCount)));
                frame.refreshReliveState();
            }
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }
}
