package com.jalmeno.zqzr.ui;

final class TreasureMeltAction extends ServerRequest {
    String ids = "";

    @Override
    public final int onResponse(String json) {
        showError("Treasure/Melt", json);
        ViewManager.getInstance();
        DialogView wid = SceneSwitcher.findActive("smelting_form");
        if (wid != null) {
            ((SmeltingForm) Util.castTo(SmeltingForm.class, wid)).resetLists(false, -1);
        }
        ViewManager.getInstance().update(false, true);
        return 0;
    }

    @Override
    public final boolean process() {
        GameContext.stats.lastAction = "Treasure/Melt";
        ViewManager.getInstance();
        DialogView wid = SceneSwitcher.findActive("smelting_form");
        String rewardTexts = GameContext.config.applyRewards(this.packet, "", 1);
        GameContext.gameState.currentScene.execute(rewardTexts, "", true);
        ViewManager.getInstance().update(false, true);
        String[] arr = Util.split(this.ids, ",");
        int i;
        for (i = 0; i < Util.arrayLength(arr); i++) {
            GameContext.config.consumeItem(3, Util.parseIntSafe(arr[i].trim()), 1);
        }
        if (wid != null) {
            ((SmeltingForm) Util.castTo(SmeltingForm.class, wid)).resetLists(true, 3);
        }
        return false;
    }
}
