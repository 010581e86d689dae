package com.jalmeno.zqzr.ui;

/**
 * Hero/SetBattleArray: Saves the battle formation heroIds; the formation form adopts it on
 * success.
 */
final class HeroBattleArrayAction extends ServerRequest {
    String[] heroIds = Util.stringArray;

    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("hero_setposition_form");
        if (dialog != null)
            ((HeroFormationForm) Util.castTo(HeroFormationForm.class, dialog)).onBattleArraySaved(1);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Hero/SetBattleArray", errorCode);
        DialogView dialog = SceneSwitcher.findActive("hero_setposition_form");
        if (dialog != null)
            ((HeroFormationForm) Util.castTo(HeroFormationForm.class, dialog)).onBattleArraySaved(0);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
