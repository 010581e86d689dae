/*
 * Reports a batch-equip result to the open hero form: process passes true, onResponse shows the
 * error and passes false, and each path clears the loading state even when no hero form is open.
 */
package com.jalmeno.zqzr.ui;

/**
 * Equipment/BatchEquip: Puts a whole equipment plan on the shown hero.
 */
final class BatchEquipRequest extends ServerRequest {
    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onBatchEquipResult(true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Equipment/BatchEquip", errorCode);
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        // The form is told of the failure only after the error is shown.
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onBatchEquipResult(false);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
