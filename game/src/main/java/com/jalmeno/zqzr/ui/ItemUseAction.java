/*
 * Applies a successful item use locally. process tells an active package form via sellItem(true,
 * itemIndex) and walks the item's effect text from gameRules. It then consumes multiplier units of
 * the item under kind code 4, ends the loading state and sets the callback prefix. onResponse
 * shows the error, ends loading and calls sellItem(false, -1).
 */
package com.jalmeno.zqzr.ui;

final class ItemUseAction extends ServerRequest {
    int itemIndex = 0;
    /**
     * Scales each Property gain and the number of items consumed.
     */
    int multiplier = 1;

    @Override
    public final int onResponse(String json) {
        showError("Item/Use", json);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("package_form");
        if (wid != null) {
            ((PackageForm) Util.castTo(PackageForm.class, wid)).sellItem(false, -1);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("package_form");
        if (wid != null) {
            ((PackageForm) Util.castTo(PackageForm.class, wid)).sellItem(true, this.itemIndex);
        }
        String effects = GlobalServices.configLoader.gameRules.get(this.itemIndex).effect;
        int mulVal = this.multiplier;
        // Effects are comma-separated type:name:amount entries, and only Property entries change
        // state here. Property:Gold:100 with multiplier 3 and 50 Gold stored leaves 350.
        String[] arr = Util.split(effects, ",");
        for (int i = 0; i < Util.arrayLength(arr); i++) {
            String effectText = arr[i];
            String[] item = Util.split(effectText, ":");
            String tp = item[0];
            if (tp.compareTo("Property") == 0) {
                int val = GlobalServices.configLoader.activeState.getValue(item[1]);
                // Only the amount is trimmed; the name in item[1] is used exactly as written.
                GlobalServices.configLoader.activeState.putValue(item[1], (Util.parseIntSafe(item[2].trim()) * mulVal) + val);
                String name = item[1];
                if (name.compareTo("") != 0 && name.compareTo("") != 0 && name.compareTo("EPMax") != 0 && name.compareTo("Coin") != 0 && name.compareTo("Gold") != 0 && name.compareTo("Prestige") != 0 && name.compareTo("SoulJade") != 0 && name.compareTo("HeroSoul") != 0 && name.compareTo("ItemMax") != 0 && name.compareTo("HeroMax") != 0 && name.compareTo("Exp") != 0) {
                    name.compareTo("");
                }
            } else if (tp.compareTo("Hero") != 0 && tp.compareTo("Item") != 0 && tp.compareTo("Equipment") != 0 && tp.compareTo("EquipmentFragment") != 0 && tp.compareTo("HeroFragment") != 0) {
                tp.compareTo("Func");
            }
        }
        // Consumed after the effects are applied, using itemIndex as the item id.
        GlobalServices.configLoader.consumeItem(4, this.itemIndex, this.multiplier);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        GlobalServices.userCallback.prefix = "Item/Use";
        return false;
    }
}
