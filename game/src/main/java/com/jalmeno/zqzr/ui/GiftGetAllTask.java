/*
 * Loads gift quantities from "Gifts" into configLoader.gifts, keyed by gift id, and then refreshes
 * the package screen at page 4. If the favorite hero panel is open, it also ends the loading
 * state, starts a fade and rebuilds that panel. The error path shows the error and signals only
 * the package screen, with false and -1.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class GiftGetAllTask extends ServerRequest
{
   @Override
   public final int onResponse(String payload)
   {
      showError("Gift/GetAll", payload);

      SceneSwitcherAccess.getInstance();
      PackageForm packageibForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      SceneSwitcherAccess.getInstance();
      SceneSwitcher.findActive("greatsoldier_form");

      if (packageibForm != null)
         packageibForm.showNextPage(false, -1);

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray giftsArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Gifts"));

      JsonIterator it = giftsArray.items.iterator();
      while (it.hasNext())
      {
         JsonValue giftNode = it.next();
         JsonArray giftEntry = (JsonArray) castTo(JsonArray.class, 
            giftNode);

         // Each entry holds the gift id at index 0 and the quantity at index 1.
         int giftId = giftEntry.items.get(0).asInt();
         int quantity = giftEntry.items.get(1).asInt();
         GlobalServices.configLoader.gifts.put(giftId, quantity);
      }

      // Slot 4, the same number as the page index passed to the package screen below.
      IntFlags.values[4] = 4;

      SceneSwitcherAccess.getInstance();
      PackageForm packageibForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      SceneSwitcherAccess.getInstance();
      FavoriteHeroPanel heroForm = (FavoriteHeroPanel) castTo(
         FavoriteHeroPanel.class, 
         SceneSwitcher.findActive("greatsoldier_form"));

      if (packageibForm != null)
         packageibForm.showNextPage(true, 4);

      if (heroForm != null)
      {
         // Order on success: the loading state is cleared, the fade starts, and then the panel is
         // rebuilt from the updated gifts map.
         SceneSwitcherAccess.getInstance().setLoading(false, true);
         GameScene.applyScreenFade(
            false, true, 0.5f);

         heroForm.buildPanel();
      }

      return false;
   }
}
