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
            if (success && json != null && frame.panels[1] != null) {
                frame.damage = json.getInt("Damage", 0);
                frame.hearten = json.getInt("Hearten", 0);
                GlobalServices.configLoader.activeState.setValue("WorldBossCD", json.getInt("", 0));
                if (frame.damage <= 0) {
                    frame.damageLabel.setText("??? ??%");
                } else {
                    frame.damageLabel.setText(String.valueOf(frame.damage) + " " + FormatUtils.formatDecimal(frame.damage / 10 * 1.0f / (20000000 * frame.hpHigh + frame.hpLow / 10) * 100.0f) + "%");
                }
                frame.heartenPercent.setText(String.valueOf(frame.hearten) + "%");
                frame.heartenLabel.setText(Util.replaceAll("", "{val}", String.valueOf(frame.hearten)));
                frame.refresh();
            }
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }
}
