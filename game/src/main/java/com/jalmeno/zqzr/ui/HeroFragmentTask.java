/*
 * Loads hero fragment counts from "Fragments" into configLoader.heroFragments, keyed by fragment
 * id. On both the success and error paths it notifies an open lottery screen through onSynthesize,
 * or changes to scene 6 when none is open. It then clears the loading state in every case.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class HeroFragmentTask extends ServerRequest
{
   @Override
   public final int onResponse(String payload)
   {
      showError("HeroFragment/GetAll", payload);

      SceneSwitcherAccess.getInstance();
      LotteryScreen lotteryForm = (LotteryScreen) castTo(
         LotteryScreen.class, 
         SceneSwitcher.findActive("lottery_main_form"));

      if (lotteryForm != null)
      {
         lotteryForm.onSynthesize(false);
      }
      else
      {
         // Same fallback as in process: with no lottery screen open, the scene changes to 6.
         GlobalServices.sceneManager.changeScene(6, 
            false);
      }

      // Loading is cleared on both branches, so an error reply does not leave the loading state
      // up.
      SceneSwitcherAccess.getInstance().setLoading(false, true);

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray fragmentsArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Fragments"));

      JsonIterator it = fragmentsArray.items.iterator();
      while (it.hasNext())
      {
         JsonArray fragmentEntry = (JsonArray) castTo(JsonArray.class, 
            it.next());

         // Each entry holds the fragment id at index 0 and the quantity at index 1.
         int fragmentId = fragmentEntry.items.get(0).asInt();
         int quantity = fragmentEntry.items.get(1).asInt();
         GlobalServices.configLoader.heroFragments.put(fragmentId, quantity);
      }

      // Slot 5 of the shared flag array.
      IntFlags.values[5] = 5;

      SceneSwitcherAccess.getInstance();
      LotteryScreen lotteryForm = (LotteryScreen) castTo(
         LotteryScreen.class, 
         SceneSwitcher.findActive("lottery_main_form"));

      if (lotteryForm != null)
      {
         lotteryForm.onSynthesize(true);
      }
      else
      {
         GlobalServices.sceneManager.changeScene(6, 
            false);
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);

      return false;
   }
}
