/*
 * Handles the reply to claiming liveness award index. On success it applies and shows the rewards,
 * stores the new award state and marks the award opened on an open activity form. On failure it
 * fades the activity scene out and shows the error. Both paths clear the loading state.
 */
package com.jalmeno.zqzr.ui;

/**
 * Task/GetLivenessAward: Claims the liveness award number index; the reply carries the rewards.
 */
final class LivenessAwardRequest extends ServerRequest {
    int index = 0;

    @Override
    public final boolean process() {
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewards, "", true);
        GlobalServices.configLoader.activeState.putValue("LivenessAwardState", this.packet.getInt("LivenessAwardState", 0));
        // When no activity form is open, only the stored award state changes.
        DialogView dialog = SceneSwitcher.findActive("activity_form");
        if (dialog != null)
            ((ActivityForm) Util.castTo(ActivityForm.class, dialog)).setAwardOpened(this.index);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        ActivityForm.fadeOutScene();
        showError("Task/GetLivenessAward", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
