/*
 * Replaces the client's chest and key counts with the server's. process empties chestCounts and
 * seeds a zero entry for the box item and the key item of each of the three chest slots in
 * battleSession. It then writes each [id, count] pair from the BuyNums array and refreshes the
 * activity form. onResponse reports the error and runs the same refresh.
 */
package com.jalmeno.zqzr.ui;

final class ChestStateFacilityAction extends ServerRequest
{
   /**
    * Sends no request. It refreshes the chest display if the activity form is open, fades the
    * scene and returns 0 for onResponse to pass on.
    */
   private static int resend()
   {
      SceneSwitcherAccess.getInstance();
      ActivityForm form = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (form != null)
         form.refreshDragonBoxes();

      ActivityForm.fadeOutScene();
      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Facility/ChestState";

      if (GlobalServices.configLoader.chestCounts != null)
      {
         GlobalServices.configLoader.chestCounts.root = null;

         // Seeding zeros means a box or key that the server leaves out of BuyNums shows 0 instead
         // of keeping an old count.
         for (int i = 0; i < 3; ++i)
         {
            GlobalServices.configLoader.chestCounts.put(GlobalServices.configLoader.battleSession.boxItemIds[i], 0);
            GlobalServices.configLoader.chestCounts.put(GlobalServices.configLoader.battleSession.keyItemIds[i], 0);
         }

         JsonArray buyNums = (JsonArray)Util.castTo(JsonArray.class, this.packet.get("BuyNums"));
         JsonIterator iterator = buyNums.items.iterator();

         while (iterator.hasNext())
         {
            JsonArray pair = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
            JsonValue chestId = pair.items.get(0);
            JsonValue count = pair.items.get(1);
            // An id already seeded above is overwritten with the server count rather than added to
            // it.
            IntValueTreeNode node = GlobalServices.configLoader.chestCounts.findNode(chestId.asInt());

            if (node != null)
               node.value = count.asInt();
            else
               GlobalServices.configLoader.chestCounts.put(chestId.asInt(), count.asInt());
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
