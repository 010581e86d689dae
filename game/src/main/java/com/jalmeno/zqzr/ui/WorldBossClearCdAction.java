/*
 * Clears the world boss cooldown locally on success. process sets the callback prefix, deducts
 * battleState.clearCdPrice from Gold and zeroes WorldBossCD. clearCooldown acts only if the
 * activity form is open: it refreshes the relive state on success and calls applyScreenFade for
 * either outcome.
 */
package com.jalmeno.zqzr.ui;

final class WorldBossClearCdAction extends ServerRequest {

    @Override
    public final int onResponse(String json) {
        showError("WorldBoss/ClearCd", json);
        clearCooldown(false);
        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.userCallback.prefix = "WorldBoss/ClearCd";
        // Gold and WorldBossCD change even when the activity form is closed.
        GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - GlobalServices.configLoader.battleState.clearCdPrice);
        GlobalServices.configLoader.activeState.putValue("WorldBossCD", 0);
        clearCooldown(true);
        return false;
    }

    private static int clearCooldown(boolean success) {
        SceneSwitcherAccess.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success) {
                frame.refreshReliveState();
            }
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }
}
