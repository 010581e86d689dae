/*
 * Handles the reply to an equipment switch: process tells the open hero form, or failing that the
 * open package form, that the swap succeeded, and onResponse shows the error and reports failure
 * to an open hero form only.
 */
package com.jalmeno.zqzr.ui;

/**
 * Equipment/Switch: Moves an equipment (position) between two heroes (equipId holds s1); position
 * and count (the slot type) come from GameApi.switchEquipment.
 */
final class EquipSwitchAction extends ServerRequest {
    int equipId = 0;
    int position = 0;
    int count = 0;

    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onEquipSwapped(true, this.position, this.count);
        else if (SceneSwitcher.findActive("package_form") != null)
            ((PackageForm) Util.castTo(PackageForm.class, SceneSwitcher.findActive("package_form"))).swapEquip(true, this.position, this.count, this.equipId);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Equipment/Switch", errorCode);
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onEquipSwapped(false, this.position, this.count);
        return 0;
    }
}
