package com.jalmeno.zqzr.ui;

final class BuyChestFacilityAction extends ServerRequest
{
   int itemId = 0;
   int count = 0;
   int price = 0;

   private static int refreshChestForm(boolean showAnim)
   {
      UiManager.getInstance();
      ActivityForm form = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (form != null)
      {
         if (showAnim)
            form.refreshDragonBoxes();

         GameScene.applyScreenFade(false, true, 0.5f);
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      ResourceHolderW.network.route = "Facility/BuyChest";
      ResourceHolderW.player.addItemAt(4, this.itemId, -1, this.count);
      ResourceHolderW.player.props.putValue("Gold", ResourceHolderW.player.props.getValue("Gold") - this.price);
      CountedNode node = ResourceHolderW.player.chestCounts.find(this.itemId);

      if (node != null)
         node.size += this.count;
      else
         ResourceHolderW.player.chestCounts.put(this.itemId, this.count);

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
