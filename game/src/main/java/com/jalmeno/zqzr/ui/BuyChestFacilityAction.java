/*
 * Applies a successful chest purchase. process grants count of itemId, deducts price from Gold,
 * adds count to the item's entry in chestCounts and refreshes the activity form's chest display.
 * onResponse reports the error and only fades the screen.
 */
package com.jalmeno.zqzr.ui;

final class BuyChestFacilityAction extends ServerRequest
{
   int itemId = 0;
   int count = 0;
   int price = 0;

   private static int refreshChestForm(boolean showAnim)
   {
      SceneSwitcherAccess.getInstance();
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
      GlobalServices.userCallback.prefix = "Facility/BuyChest";
      GlobalServices.configLoader.grantReward(4, this.itemId, -1, this.count);
      GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - this.price);
      IntValueTreeNode node = GlobalServices.configLoader.chestCounts.findNode(this.itemId);

      // An existing entry is increased in place; otherwise a new entry starts at count, so buying
      // 2 on top of 3 leaves 5.
      if (node != null)
         node.value += this.count;
      else
         GlobalServices.configLoader.chestCounts.put(this.itemId, this.count);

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
