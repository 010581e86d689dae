package com.jalmeno.zqzr.ui;

final class TreasureRebirthAction extends ServerRequest {
    int slot = 0;

    @Override
    public final int onResponse(String json) {
        showError("Treasure/Rebirth", json);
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
        GameContext.stats.lastAction = "Treasure/Rebirth";
        ViewManager.getInstance();
        DialogView wid = SceneSwitcher.findActive("smelting_form");
        if (wid != null) {
            ((SmeltingForm) Util.castTo(SmeltingForm.class, wid)).resetLists(true, -1);
        }
        PlayerProperty gold = GameContext.config.activeState;
        gold.setValue("Gold", gold.getValue("Gold") - 10);
        String rewardTexts = GameContext.config.applyRewards(this.packet, "", 1);
        GameContext.gameState.currentScene.execute(rewardTexts, "", true);
        ViewManager.getInstance().update(false, true);
        int itemId = GameContext.config.treasureTable.get(this.slot).typeId;
        GameContext.config.consumeItem(3, this.slot, 1);
        GameContext.config.addItem(3, itemId, this.slot, 1);
        return false;
    }
}
