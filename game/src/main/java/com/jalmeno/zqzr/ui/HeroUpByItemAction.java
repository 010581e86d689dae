/*
 * On success, process asks the open strengthen form to commit the strengthening, then ends
 * loading. On an error, onResponse only shows the Hero/UpByItem error and ends loading.
 */
package com.jalmeno.zqzr.ui;

/**
 * Hero/UpByItem: Feeds the chosen items to the hero in the strengthen form.
 */
final class HeroUpByItemAction extends ServerRequest {
    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_strengthen_form");
        // If the form has already closed, only the loading indicator is cleared.
        if (dialog != null)
            ((HeroStrengthenForm) Util.castTo(HeroStrengthenForm.class, dialog)).commitStrengthen(true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Hero/UpByItem", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
