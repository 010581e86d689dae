/*
 * On success, process asks the open strengthen form to apply the level-up, then ends loading. On
 * an error, onResponse only shows the Hero/UpBySoul error and ends loading.
 */
package com.jalmeno.zqzr.ui;

/**
 * Hero/UpBySoul: raises the hero in the strengthen form one level with hero souls.
 */
final class HeroUpBySoulAction extends ServerRequest {
    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_strengthen_form");
        // If the form has already closed, only the loading indicator is cleared.
        if (dialog != null)
            ((HeroStrengthenForm) Util.castTo(HeroStrengthenForm.class, dialog)).upgradeLevel(true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Hero/UpBySoul", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
