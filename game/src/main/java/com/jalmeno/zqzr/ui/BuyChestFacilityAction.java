package com.jalmeno.zqzr.ui;

final class BuyChestFacilityAction extends ServerRequest
{
   int chestId = 0;
   int chestCount = 0;
   int goldCost = 0;

   private static int refreshChestForm(boolean showAnim)
   {
      SceneSwitcherAccess.getInstance();
      ActivityForm form = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (form != null)
      {
         if (showAnim)
            form.refreshChests();

         GameScene.applyScreenFade(false, true, 0.5f);
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Facility/BuyChest";
      GlobalServices.configLoader.addItemAt(4, this.chestId, -1, this.chestCount);
      GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - this.goldCost);
      CountedNode node = GlobalServices.configLoader.chestCounts.find(this.chestId);

      if (node != null)
         node.size += this.chestCount;
      else
         GlobalServices.configLoader.chestCounts.put(this.chestId, this.chestCount);

      refreshChestForm(true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/BuyChest", errorMsg);
      return refreshChestForm(false);
   }
}
