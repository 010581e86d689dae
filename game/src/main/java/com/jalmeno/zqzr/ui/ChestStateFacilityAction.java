package com.jalmeno.zqzr.ui;

final class ChestStateFacilityAction extends ServerRequest
{
   private static int resend()
   {
      UiManager.getInstance();
      ActivityForm form = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (form != null)
         form.refreshDragonBoxes();

      return 0;
   }

   @Override
   public final boolean process()
   {
      ResourceHolderW.network.route = "Facility/ChestState";

      if (ResourceHolderW.player.chestCounts != null)
      {
         ResourceHolderW.player.chestCounts.root = null;

         for (int i = 0; i < 3; ++i)
         {
            ResourceHolderW.player.chestCounts.put(ResourceHolderW.player.chestConfig.slotLeft[i], 0);
            ResourceHolderW.player.chestCounts.put(ResourceHolderW.player.chestConfig.slotRight[i], 0);
         }

         JsonArray buyNums = (JsonArray)Util.castTo(JsonArray.class, this.packet.getValue("BuyNums"));
         ValueIterator iterator = buyNums.values.iterator();

         while (iterator.hasNext())
         {
            JsonArray pair = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
            DataValue chestId = pair.values.get(0);
            DataValue count = pair.values.get(1);
            CountedNode node = ResourceHolderW.player.chestCounts.find(chestId.asInt());

            if (node != null)
               node.size = count.asInt();
            else
               ResourceHolderW.player.chestCounts.put(chestId.asInt(), count.asInt());
         }
      }

      resend();
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/ChestState", errorMsg);
      return resend();
   }
}
