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
        GameContext.stats.lastAction = "WorldBoss/HeartenByGold";
        GameContext.config.activeState.setValue("Gold", GameContext.config.activeState.getValue("Gold") - GameContext.config.worldBossConfig.heartenGoldCost);
        heartenByGold(true);
        return false;
    }

    private static int heartenByGold(boolean success) {
        ViewManager.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success) {
                frame.heartenCoinCount += GameContext.config.worldBossConfig.heartenGoldValue;
                frame.nowAddAdLabel.setText(String.valueOf(frame.heartenCoinCount) + "%");
                frame.addAdLabel.setText(Util.replaceAll("", "{val}", String.valueOf(frame.heartenCoinCount)));
            }
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }
}
