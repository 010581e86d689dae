/*
 * Handles the reply to melting heroes. process applies and shows the rewards, clears loading,
 * consumes each id in heroIds and resets the open smelting_form with true and 0. onResponse shows
 * the error, resets it with false and -1 and clears loading.
 */
package com.jalmeno.zqzr.ui;

final class HeroMelt extends ServerRequest {
    String heroIds = "";

    @Override
    public final int onResponse(String s)
    {
        showError("Hero/Melt", s);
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
        GlobalServices.userCallback.prefix = "Hero/Melt";
        SceneSwitcherAccess.getInstance();
        // The dialog is looked up before rewards and items change, but it is reset only after
        // every id has been consumed.
        DialogView dialogview = SceneSwitcher.findActive("smelting_form");
        String s = GlobalServices.configLoader.applyRewards(packet, "", 1);
        GlobalServices.sceneManager.overlay.showItemList(s, "", true);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        // heroIds is comma-separated and each piece is trimmed before parsing; for example, "12,
        // 15" consumes one of id 12 and one of id 15.
        String as[] = Util.split(heroIds, ",");
        for(int i = 0; i < Util.arrayLength(as); i++)
            GlobalServices.configLoader.consumeItem(0, Util.parseIntSafe(as[i].trim()), 1);

        if(dialogview != null)
        {
            SmeltingForm smeltingform = (SmeltingForm)Util.castTo(SmeltingForm.class, dialogview);
            smeltingform.resetLists(true, 0);
        }
        return false;
    }
}
