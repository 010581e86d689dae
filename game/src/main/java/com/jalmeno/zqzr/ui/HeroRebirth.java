package com.jalmeno.zqzr.ui;

final class HeroRebirth extends ServerRequest {
    int heroIndex = 0;

    @Override
    public final int onResponse(String s)
    {
        showError("Hero/Rebirth", s);
        LoadingHolder.getInstance();
        DialogView dialogview = SceneSwitcher.findActive("smelting_form");
        if(dialogview != null)
        {
            SmeltingForm smeltingform = (SmeltingForm)Util.castTo(SmeltingForm.class, dialogview);
            smeltingform.resetLists(false, -1);
        }
        LoadingHolder.getInstance().setLoading(false, true);
        return 0;
    }

    @Override
    public final boolean process()
    {
        Globals.session.route = "Hero/Rebirth";
        LoadingHolder.getInstance();
        DialogView dialogview = SceneSwitcher.findActive("smelting_form");
        if(dialogview != null)
        {
            SmeltingForm smeltingform = (SmeltingForm)Util.castTo(SmeltingForm.class, dialogview);
            smeltingform.resetLists(true, -1);
        }
        PlayerProperty property = Globals.config.activeState;
        property.putValue("Gold", property.getValue("Gold") - 10);
        String s = Globals.config.buildRouteKey(packet, "", 1);
        Globals.sceneManager.scenes.showScene(s, "", true);
        LoadingHolder.getInstance().setLoading(false, true);
        int i = Globals.config.dataFile.getRow(heroIndex).getInt("heroid");
        Globals.config.consumeItem(0, heroIndex, 1);
        Globals.config.grantReward(0, i, heroIndex, 1);
        return false;
    }
}
