/*
 * On success, process refreshes whichever equip screen is open, with hero_form taking precedence
 * over package_form. On an error code, onResponse shows it and, if hero_form is open, reports the
 * failed equip there.
 */
package com.jalmeno.zqzr.ui;

/**
 * Treasure/Equip: Puts treasure treasureId on the hero at position; extra is the hero id sent as
 * p.
 */
final class TreasureEquipAction extends ServerRequest {
    int treasureId = 0;
    int position = 0;
    int extra = 0;

    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onEquipChanged(true, this.treasureId);
        else if (SceneSwitcher.findActive("package_form") != null)
            ((PackageForm) Util.castTo(PackageForm.class, SceneSwitcher.findActive("package_form"))).setEquipSlot(true, this.treasureId, this.position, this.extra);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Treasure/Equip", errorCode);
        DialogView dialog = SceneSwitcher.findActive("hero_form");
        // The form gets false with the treasure and slot position, the same flag onEquipChanged
        // gets as true when the equip succeeds.
        if (dialog != null)
            ((HeroForm) Util.castTo(HeroForm.class, dialog)).onEquipSwapped(false, this.treasureId, this.position);
        return 0;
    }
}
