/*
 * Applies a successful chest opening. process applies the packet's rewards and consumes one box
 * item and one key item for the battleSession slot whose id equals chestId. It then fades the
 * activity form and shows the rewards. onResponse reports the error and only fades the screen.
 */
package com.jalmeno.zqzr.ui;

final class OpenChestFacilityAction extends ServerRequest
{
   int chestId = 0;

   private static int refreshOpenChestForm(boolean showAnim, String packetData)
   {
      SceneSwitcherAccess.getInstance();
      ActivityForm chestForm = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (chestForm != null)
      {
         GameScene.applyScreenFade(false, true, 0.5f);

         if (showAnim)
         {
            GlobalServices.sceneManager.overlay.showItemList(packetData, "", true);
            chestForm.refreshDragonBoxes();
         }
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Facility/OpenChest";
      String reward = GlobalServices.configLoader.applyRewards(this.packet, "", 1);

      // Only the first of the three slots that matches chestId is charged. If no slot matches, no
      // items are consumed, but the rewards still apply.
      for (int i = 0; i < 3; ++i)
      {
         if (GlobalServices.configLoader.battleSession.ids[i] == this.chestId)
         {
            GlobalServices.configLoader.consumeItem(4, GlobalServices.configLoader.battleSession.boxItemIds[i], 1);
            GlobalServices.configLoader.consumeItem(4, GlobalServices.configLoader.battleSession.keyItemIds[i], 1);
            break;
         }
      }

      refreshOpenChestForm(true, reward);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/OpenChest", errorMsg);
      return refreshOpenChestForm(false, "");
   }
}
