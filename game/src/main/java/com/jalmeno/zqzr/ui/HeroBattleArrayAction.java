/*
 * Handles the reply to a battle formation save. On success, process rewrites the heroes'
 * hero_position values from heroIds, tells the open formation form with 1, and ends loading. On an
 * error, onResponse shows it, tells the form with 0 and leaves the positions unchanged.
 */
package com.jalmeno.zqzr.ui;

/**
 * Hero/SetBattleArray: Saves the battle formation heroIds; the formation form adopts it on
 * success.
 */
final class HeroBattleArrayAction extends ServerRequest {
    String[] heroIds = Util.stringArray;

    @Override
    public final boolean process() {
        // The saved cells are the heroes' positions: cell i holds heroIds[i] (0 for none) at position i + 1.
        LinkCursor it = GlobalServices.configLoader.dataFile.cursor();
        // Every old cell is cleared before the new ones are set, so a hero dropped from the
        // formation does not keep its previous cell.
        while (it.hasNext()) {
            PlayerProperty hero = it.next().payload;
            // Only positions 1 to 9 are cleared, so friend slots (11 and up) keep their heroes.
            if (hero.getInt("hero_position") > 0 && hero.getInt("hero_position") <= 9)
                hero.putValue("hero_position", 0);
        }
        for (int i = 0; i < Util.arrayLength(heroIds); i++) {
            // An id with no hero leaves that cell empty but still uses its index: with "12,0,7",
            // hero 7 gets position 3.
            PlayerProperty hero = GlobalServices.configLoader.dataFile.get(Util.parseIntSafe(heroIds[i].trim()));
            if (hero != null)
                hero.putValue("hero_position", i + 1);
        }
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
