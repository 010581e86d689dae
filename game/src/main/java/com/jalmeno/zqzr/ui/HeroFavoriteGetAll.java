package com.jalmeno.zqzr.ui;

final class HeroFavoriteGetAll extends ServerRequest {

    @Override
    public final int onResponse(String s)
    {
        showError("HeroFavorite/GetAll", s);
        return 0;
    }

    @Override
    public final boolean process()
    {
        JsonArray jsonarray = (JsonArray)Util.castTo(JsonArray.class, packet.get("Favorites"));
        if(jsonarray != null)
        {
            Globals.config.battleStage = 1;
            JsonIterator iterator = jsonarray.values.iterator();
            while(iterator.hasNext())
            {
                JsonArray entry = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
                GuidePoint guidepoint = new GuidePoint();
                guidepoint.z = entry.values.get(0).asInt();
                guidepoint.x = entry.values.get(1).asInt();
                guidepoint.y = entry.values.get(2).asInt();
                if(Globals.config.fadeController.find(guidepoint.z) != null)
                {
                    FavoriteNode favoritenode = Globals.config.fadeController.get(guidepoint.z);
                    if(favoritenode != null)
                        favoritenode.value = guidepoint;
                } else
                {
                    Globals.config.fadeController.put(guidepoint.z, guidepoint);
                }
            }

            LoadingHolder.getInstance();
            DialogView dialogview = SceneSwitcher.findActive("greatsoldier_form");
            if(dialogview != null)
            {
                FavoriteHeroPanel favoritepanel = (FavoriteHeroPanel)Util.castTo(FavoriteHeroPanel.class, dialogview);
                GameScene.applyScreenFade(false, true, 0.5F);
                favoritepanel.buildPanel();
            }
        }
        return false;
    }

}
