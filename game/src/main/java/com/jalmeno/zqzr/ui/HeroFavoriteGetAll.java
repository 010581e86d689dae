/*
 * Loads hero favorites from the reply's Favorites array into configLoader.fadeController. When
 * greatsoldier_form is open, it then lifts the screen fade and rebuilds that panel. onResponse
 * only reports the error, and process returns false.
 */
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
        // When Favorites is missing, battleStage, the favorites and the panel are all left as they
        // are.
        if(jsonarray != null)
        {
            GlobalServices.configLoader.battleStage = 1;
            JsonIterator iterator = jsonarray.items.iterator();
            while(iterator.hasNext())
            {
                JsonArray entry = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
                GuidePoint guidepoint = new GuidePoint();
                // Each entry is [key, x, y]; the key goes into z, and fadeController is keyed by
                // it.
                guidepoint.z = entry.items.get(0).asInt();
                guidepoint.x = entry.items.get(1).asInt();
                guidepoint.y = entry.items.get(2).asInt();
                // A key already present has its node's value replaced in place rather than being
                // put a second time; for example, key 7 keeps its node and gets the new
                // GuidePoint.
                if(GlobalServices.configLoader.fadeController.getNode(guidepoint.z) != null)
                {
                    GuidePointNode favoritenode = GlobalServices.configLoader.fadeController.getNode(guidepoint.z);
                    if(favoritenode != null)
                        favoritenode.value = guidepoint;
                } else
                {
                    GlobalServices.configLoader.fadeController.put(guidepoint.z, guidepoint);
                }
            }

            SceneSwitcherAccess.getInstance();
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
