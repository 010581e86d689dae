/*
 * Finishes an equipment use request on the package form, only when that form is active. onResponse
 * shows the error and calls equipItem(false, -1, -1). process calls equipItem with true, the
 * reply's Id (default 0) and the preset index.
 */
package com.jalmeno.zqzr.ui;

final class EquipmentUseAction extends ServerRequest {
    int index = 0;

    @Override
    public final int onResponse(String json) {
        showError("EquipmentFragment/Use", json);
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("package_form");
        if (wid != null) {
            ((PackageForm) Util.castTo(PackageForm.class, wid)).equipItem(false, -1, -1);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("package_form");
        if (wid != null) {
            ((PackageForm) Util.castTo(PackageForm.class, wid)).equipItem(true, this.packet.getInt("Id", 0), this.index);
        }
        return false;
    }
}
