/*
 * Handles the reply to a hero rebirth. process resets the open smelting_form, charges 10 Gold,
 * applies and shows the rewards and clears loading. It then calls consumeItem and grantReward for
 * heroIndex, using the heroid read from dataFile. onResponse shows the error, resets the lists
 * with false and -1 and clears loading.
 */
package com.jalmeno.zqzr.ui;

final class HeroRebirth extends ServerRequest {
    int heroIndex = 0;

    @Override
    public final int onResponse(String s)
    {
        showError("Hero/Rebirth", s);
        SceneSwitcherAccess.getInstance();
        DialogView dialogview = SceneSwitcher.findActive("smelting_form");
        if(dialogview != null)
        {
            SmeltingForm smeltingform = (SmeltingForm)Util.castTo(SmeltingForm.class, dialogview);
            smeltingform.resetLists(false, -1);
        }
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }

    @Override
    public final boolean process()
    {
        GlobalServices.userCallback.prefix = "Hero/Rebirth";
        SceneSwitcherAccess.getInstance();
        DialogView dialogview = SceneSwitcher.findActive("smelting_form");
        if(dialogview != null)
        {
            SmeltingForm smeltingform = (SmeltingForm)Util.castTo(SmeltingForm.class, dialogview);
            smeltingform.resetLists(true, -1);
        }
        PlayerProperty property = GlobalServices.configLoader.activeState;
        // The Gold charge comes before applyRewards runs; for example, 250 becomes 240 first.
        property.putValue("Gold", property.getValue("Gold") - 10);
        String s = GlobalServices.configLoader.applyRewards(packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(s, "", true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        // heroid is read from the dataFile entry at heroIndex before consumeItem and grantReward
        // run, and it is passed to grantReward together with the same index.
        int i = GlobalServices.configLoader.dataFile.get(heroIndex).getInt("heroid");
        GlobalServices.configLoader.consumeItem(0, heroIndex, 1);
        GlobalServices.configLoader.grantReward(0, i, heroIndex, 1);
        return false;
    }
}
