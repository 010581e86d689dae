/*
 * Handles the reply to an equip request by telling whichever of the hero or package form is open;
 * the hero form takes precedence when both are.
 */
package com.jalmeno.zqzr.ui;

/**
 * Equipment/Equip: Puts equipment equipId on the hero at position, into slot.
 */
final class EquipAction extends ServerRequest {
    int equipId = 0;
    int position = 0;
    int slot = 0;

    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onEquipChanged(true, this.equipId);
        else if (SceneSwitcher.findActive("package_form") != null)
            ((PackageForm) Util.castTo(PackageForm.class, SceneSwitcher.findActive("package_form"))).setEquipSlot(true, this.equipId, this.slot, this.position);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        // On failure only an open hero form is told, passing false; an open package form gets no
        // call.
        showError("Equipment/Equip", errorCode);
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onEquipChanged(false, this.equipId);
        return 0;
    }
}
