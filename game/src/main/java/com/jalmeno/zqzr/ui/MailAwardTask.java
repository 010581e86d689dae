/*
 * Claims every mail attachment except heroes. process applies the rewards in the packet, records
 * each returned mail id, and removes matching entries from the notice mail list. It then clears
 * mailContents and hands the reward text and the id set to an open mail screen. The error path
 * shows the error and calls the same screen with false, an empty text and no id set.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class MailAwardTask extends ServerRequest
{
   /**
    * Reward text from applyRewards, passed on to the mail screen.
    */
   String resultText = "";

   @Override
   public final int onResponse(String payload)
   {
      showError("Mail/GetAllAwardExceptHero", payload);

      SceneSwitcherAccess.getInstance();
      MailScreen mailForm = (MailScreen) castTo(MailScreen.class, 
         SceneSwitcher.findActive("email_form"));

      if (mailForm != null)
         mailForm.deleteMailBatch(false, "", null);

      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Mail/GetAllAwardExceptHero";

      boolean success = true;
      AscendingIntIntTreeMap receivedIds = new AscendingIntIntTreeMap();
      resultText = GlobalServices.configLoader.applyRewards(packet, "", 1);

      // Add all received mail IDs to the received set
      JsonArray idArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Ids"));

      JsonIterator it = idArray.items.iterator();
      while (it.hasNext())
      {
         JsonValue idNode = it.next();
         GlobalServices.configLoader.mailIdSet.add(idNode.asInt());

         // Find and remove the corresponding mail entry from mailList
         ListIterator it2 = GlobalServices.configLoader.noticeMailList.iterator();
         while (it2.hasNext())
         {
            MailEntry entry = it2.next();
            if (idNode.asInt() == entry.id)
               GlobalServices.configLoader.noticeMailList.remove(entry);

            // Ids are collected only while the notice list is walked. When that list is empty, an
            // id reaches mailIdSet but not receivedIds.
            receivedIds.put(idNode.asInt(), idNode.asInt());
         }
      }

      // Dropping the root empties the whole mailContents tree in one step.
      GlobalServices.configLoader.mailContents.root = null;

      SceneSwitcherAccess.getInstance();
      MailScreen mailForm = (MailScreen) castTo(MailScreen.class, 
         SceneSwitcher.findActive("email_form"));

      if (mailForm != null)
         mailForm.deleteMailBatch(success, resultText, receivedIds);

      success = false;
      return success;
   }
}
