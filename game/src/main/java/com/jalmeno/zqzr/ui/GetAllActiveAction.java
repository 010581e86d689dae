package com.jalmeno.zqzr.ui;

final class GetAllActiveAction extends ServerRequest
{
   boolean showResult = true;

   @Override
   public final boolean process()
   {
      JsonArray actives = (JsonArray)Util.castTo(JsonArray.class, this.packet.getValue("Actives"));
      ValueIterator iterator = actives.values.iterator();
      boolean first = true;
      boolean changed = false;
      String joined = "";

      while (iterator.hasNext())
      {
         DataValue value = iterator.next();

         if (first)
         {
            joined = value.asString();
            first = false;
         }
         else
            joined = joined + "," + value.asString();
      }

      if (ResourceHolderW.prefs != null)
      {
         String saved = ResourceHolderW.prefs.getString("ACTIVE_LIST" + String.valueOf(ResourceHolderW.player.props.getValue("")));

         if (saved.compareTo("") != 0)
         {
            iterator = actives.values.iterator();
            first = true;

            // collect the activities not seen in the saved list
            while (iterator.hasNext())
            {
               DataValue value = iterator.next();

               if (saved.indexOf(value.asString()) == -1)
               {
                  if (first)
                  {
                     ResourceHolderW.player.activeList = value.asString();
                     first = false;
                  }
                  else
                     ResourceHolderW.player.activeList = ResourceHolderW.player.activeList + "," + value.asString();

                  changed = true;
               }
            }
         }
         else
         {
            ResourceHolderW.player.activeList = joined;
            changed = true;
         }
      }

      if (changed)
      {
         if (ResourceHolderW.game.scene.sceneType == 6)
            ((CityScene)Util.castTo(CityScene.class, ResourceHolderW.game.scene)).setBadgeText(10021, "");

         if (ResourceHolderW.prefs != null)
            ResourceHolderW.prefs.putString("ACTIVE_LIST" + String.valueOf(ResourceHolderW.player.props.getValue("")), joined);
      }

      if (ResourceHolderW.player.pendingTasks != null && ResourceHolderW.player.pendingTasks.size() > 0)
      {
         IntSubtractOrder tasks = ResourceHolderW.player.pendingTasks;
         TreeBuilder builder = new TreeBuilder();
         builder.comparatorTree = tasks;
         StrokeNodeIterator nodes = builder.build();

         while (nodes.current != null)
            nodes.advance();

         ResourceHolderW.player.pendingTasks.root = null;
      }

      ValueIterator activeIterator = actives.values.iterator();
      boolean recorded = false;

      while (activeIterator.hasNext())
      {
         DataValue value = activeIterator.next();
         ResourceHolderW.player.activeFlags.remove(value.asInt());
         ResourceHolderW.tracker.record("Active", value.asInt(), this.showResult);
         recorded = true;
      }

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
