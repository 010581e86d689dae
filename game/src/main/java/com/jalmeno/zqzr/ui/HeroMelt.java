package com.jalmeno.zqzr.ui;

final class HeroMelt extends ServerRequest {
    String heroIds = "";

    @Override
    public final int onResponse(String s)
    {
        showError("Hero/Melt", s);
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
        Globals.session.route = "Hero/Melt";
        LoadingHolder.getInstance();
        DialogView dialogview = SceneSwitcher.findActive("smelting_form");
        String s = Globals.config.buildRouteKey(packet, "", 1);
        Globals.sceneManager.scenes.showScene(s, "", true);
        LoadingHolder.getInstance().setLoading(false, true);
        String as[] = Util.split(heroIds, ",");
        for(int i = 0; i < Util.arrayLength(as); i++)
            Globals.config.consumeItem(0, Util.parseIntSafe(as[i].trim()), 1);

        if(dialogview != null)
        {
            SmeltingForm smeltingform = (SmeltingForm)Util.castTo(SmeltingForm.class, dialogview);
            smeltingform.resetLists(true, 0);
        }
        return false;
    }
}
