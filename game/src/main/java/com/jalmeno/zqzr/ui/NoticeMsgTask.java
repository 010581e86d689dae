/*
 * Reads notices from "NoticeMsg" into the single shared configLoader.noticeMsg, so with several
 * notices only the last one is kept. When the current scene is type 6 and that notice is still
 * pending with a non-empty description, it clears pending and shows the notice through the
 * overlay. When showing is set, both process and onTimeout clear the loading state.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;
import static com.jalmeno.zqzr.ui.Util.replaceAll;

final class NoticeMsgTask extends ServerRequest
{
   /**
    * When true, both completion paths call setLoading(false, true).
    */
   boolean showing = false;

   @Override
   public final int onTimeout()
   {
      if (showing)
         SceneSwitcherAccess.getInstance().setLoading(false, true);

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray noticeArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("NoticeMsg"));

      // With no NoticeMsg array nothing is stored or shown, but loading is still cleared below.
      if (noticeArray != null)
      {
         JsonIterator it = noticeArray.items.iterator();
         while (it.hasNext())
         {
            JsonValue msgNode = it.next();
            JsonObject msgNode2 = (JsonObject) castTo(JsonObject.class, 
               msgNode);

            GlobalServices.configLoader.noticeMsg.title = msgNode2.getString("Title", "");

            GlobalServices.configLoader.noticeMsg.description = msgNode2.getString(
               "Description", "");

            // Each "~n" becomes a newline, so "a~nb" displays on two lines.
            GlobalServices.configLoader.noticeMsg.description = replaceAll(
                  GlobalServices.configLoader.noticeMsg.description, 
                  "~n", "\n");
         }

         if (GlobalServices.sceneManager.currentScene.sceneType == 6)
         {
            if (GlobalServices.configLoader.noticeMsg != null)
            {
               if (GlobalServices.configLoader.noticeMsg.pending)
               {
                  // An empty description is never shown, and it also leaves pending set.
                  if (GlobalServices.configLoader.noticeMsg.description.length() > 0)
                  {
                     // Mark as shown and display the notification
                     GlobalServices.configLoader.noticeMsg.pending = false;

                     // pending is cleared before showing, so a later reply that rewrites the text
                     // does not show the notice again.
                     GlobalServices.sceneManager.overlay.showNotice(
                        GlobalServices.configLoader.noticeMsg.title, 
                        GlobalServices.configLoader.noticeMsg.description);
                  }
               }
            }
         }
      }

      if (showing)
         SceneSwitcherAccess.getInstance().setLoading(false, true);

      return false;
   }
}
