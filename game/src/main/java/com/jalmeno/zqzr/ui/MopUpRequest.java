/*
 * Handles the reply to sweeping a stage. On success it applies and shows the rewards and copies
 * the server's AP, level, exp and times fought into the player state and the stage's cell. It then
 * refreshes an open start-fight form's remaining-fights label. On failure it shows the error. Both
 * paths re-enable the form's buttons and end with the same screen fade call.
 */
package com.jalmeno.zqzr.ui;

/**
 * Instance/MopUp: Sweeps level levelId (difficulty, tier, starValue) times times; the reply
 * carries the rewards.
 */
final class MopUpRequest extends ServerRequest {
    int difficulty = 0;
    int levelId = 0;
    int tier = 0;
    int starValue = 0;
    int times = 0;

    @Override
    public final boolean process() {
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewards, "", true);
        // the AP, level, exp and the stage's times fought the server now holds
        PlayerProperty player = GlobalServices.configLoader.activeState;
        player.putValue("AP", this.packet.getInt("AP", 0));
        player.putValue("Lv", this.packet.getInt("Lv", 0));
        player.putValue("Exp", this.packet.getInt("Exp", 0));
        // Times fought is kept in z of the level's cellPool entry, and the form's remaining count
        // below subtracts a z from the stage's limit.
        GlobalServices.configLoader.cellPool.get(this.levelId).z = this.packet.getInt("Times", 0);
        DialogView dialog = SceneSwitcher.findActive("start_fight_form");
        if (dialog != null) {
            MopupStageForm form = (MopupStageForm) Util.castTo(MopupStageForm.class, dialog);
            form.setButtonsEnabled(true);
            // Example: a limit of 10 with 3 fought gives 7, shown as "7/10".
            form.remainingTimes = form.levelData.times - form.levelInfo.z;
            form.fightTimesLabel.setText(form.remainingTimes + "/" + form.levelData.times);
        }
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Instance/MopUp", errorCode);
        DialogView dialog = SceneSwitcher.findActive("start_fight_form");
        if (dialog != null)
            ((MopupStageForm) Util.castTo(MopupStageForm.class, dialog)).setButtonsEnabled(true);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
