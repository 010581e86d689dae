package com.jalmeno.zqzr.ui;

final class OpenChestFacilityAction extends ServerRequest
{
   int chestId = 0;

   private static int refreshOpenChestForm(boolean showAnim, String packetData)
   {
      UiManager.getInstance();
      ActivityForm chestForm = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (chestForm != null)
      {
         GameScene.applyScreenFade(false, true, 0.5f);

         if (showAnim)
         {
            ResourceHolderW.game.messageQueue.submit(packetData, "", true);
            chestForm.refreshDragonBoxes();
         }
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      ResourceHolderW.network.route = "Facility/OpenChest";
      String reward = ResourceHolderW.player.formatPacket(this.packet, "", 1);

      for (int i = 0; i < 3; ++i)
      {
         if (ResourceHolderW.player.chestConfig.slotStatus[i] == this.chestId)
         {
            ResourceHolderW.player.addItem(4, ResourceHolderW.player.chestConfig.slotLeft[i], 1);
            ResourceHolderW.player.addItem(4, ResourceHolderW.player.chestConfig.slotRight[i], 1);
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
