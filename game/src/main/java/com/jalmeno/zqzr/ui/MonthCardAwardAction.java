/*
 * Handles the reply to claiming today's month card award. Success applies and shows the rewards,
 * and failure shows the error. On both paths an open operation activities panel learns the outcome
 * through finishMonthCardAward, and the loading state is cleared.
 */
package com.jalmeno.zqzr.ui;

/**
 * Active/GetMonthCardAward: Claims today's month card award.
 */
final class MonthCardAwardAction extends ServerRequest {
    @Override
    public final boolean process() {
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(rewards, "", true);
        // The panel is looked up by name; when it is not open, the reply changes nothing on screen
        // beyond the item list.
        DialogView dialog = SceneSwitcher.findActive("operation_activities_form");
        if (dialog != null)
            ((OperationActivityPanel) Util.castTo(OperationActivityPanel.class, dialog)).finishMonthCardAward(true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Active/GetMonthCardAward", errorCode);
        DialogView dialog = SceneSwitcher.findActive("operation_activities_form");
        if (dialog != null)
            ((OperationActivityPanel) Util.castTo(OperationActivityPanel.class, dialog)).finishMonthCardAward(false);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
