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
        DialogView dialog = SceneSwitcher.findActive("start_fight_form");
        if (dialog != null)
            ((MopupStageForm) Util.castTo(MopupStageForm.class, dialog)).setButtonsEnabled(true);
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
