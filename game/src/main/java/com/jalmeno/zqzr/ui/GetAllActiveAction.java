/*
 * Handles the list of active activity ids sent by the server. process joins the ids with commas
 * and compares them with the list saved in jsonSerializer under an ACTIVE_LIST key built from a
 * player value. New ids, or every id when nothing is saved, go into configLoader.activeList; any
 * change sets a city scene badge and saves the list. The activities tree is then cleared, and each
 * id has its rankings entries removed and is passed to gameApi.openUrlById.
 */
package com.jalmeno.zqzr.ui;

final class GetAllActiveAction extends ServerRequest
{
   boolean showResult = true;

   @Override
   public final boolean process()
   {
      JsonArray actives = (JsonArray)Util.castTo(JsonArray.class, this.packet.get("Actives"));
      JsonIterator iterator = actives.items.iterator();
      boolean first = true;
      boolean changed = false;
      String joined = "";

      while (iterator.hasNext())
      {
         JsonValue value = iterator.next();

         if (first)
         {
            joined = value.asString();
            first = false;
         }
         else
            joined = joined + "," + value.asString();
      }

      if (GlobalServices.jsonSerializer != null)
      {
         String saved = GlobalServices.jsonSerializer.getString("ACTIVE_LIST" + String.valueOf(GlobalServices.configLoader.activeState.getValue("")));

         // Wrapping both the saved list and the id in commas matches whole ids only: with a saved
         // list of "12,30", id 3 counts as new because ",3," is not found in ",12,30,".
         if (saved.compareTo("") != 0)
         {
            iterator = actives.items.iterator();
            first = true;

            // collect the activities not seen in the saved list
            while (iterator.hasNext())
            {
               JsonValue value = iterator.next();

               if (("," + saved + ",").indexOf("," + value.asString() + ",") == -1)
               {
                  // first restarts here, so activeList is overwritten by the first new id instead
                  // of being appended to an older value.
                  if (first)
                  {
                     GlobalServices.configLoader.activeList = value.asString();
                     first = false;
                  }
                  else
                     GlobalServices.configLoader.activeList = GlobalServices.configLoader.activeList + "," + value.asString();

                  changed = true;
               }
            }
         }
         else
         {
            GlobalServices.configLoader.activeList = joined;
            changed = true;
         }
      }

      if (changed)
      {
         if (GlobalServices.sceneManager.currentScene.sceneType == 6)
            ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setBadgeText(10021, "");

         if (GlobalServices.jsonSerializer != null)
            GlobalServices.jsonSerializer.putString("ACTIVE_LIST" + String.valueOf(GlobalServices.configLoader.activeState.getValue("")), joined);
      }

      if (GlobalServices.configLoader.activities != null && GlobalServices.configLoader.activities.size() > 0)
      {
         StrokeTree tasks = GlobalServices.configLoader.activities;
         StrokeTreeFactory builder = new StrokeTreeFactory();
         builder.tree = tasks;
         StrokeNodeIterator nodes = builder.cursor();

         while (nodes.cursor != null)
            nodes.next();

         GlobalServices.configLoader.activities.root = null;
      }

      JsonIterator activeIterator = actives.items.iterator();
      boolean recorded = false;

      while (activeIterator.hasNext())
      {
         JsonValue value = activeIterator.next();
         GlobalServices.configLoader.rankings.removeAll(value.asInt());
         GlobalServices.gameApi.openUrlById("Active", value.asInt(), this.showResult);
         recorded = true;
      }

      // Loading is cleared here only when showResult is set and the reply held no ids; once any id
      // is passed on, loading is left as it is.
      if (this.showResult && !recorded)
         SceneSwitcherAccess.getInstance().setLoading(false, true);

      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Active/GetAll", errorMsg);

      if (this.showResult)
         SceneSwitcherAccess.getInstance().setLoading(false, true);

      return 0;
   }
}
