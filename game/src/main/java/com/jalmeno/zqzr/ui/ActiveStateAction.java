/*
 * Rebuilds the client's table of running activities from an activity state reply. process empties
 * the camera tree held by the config loader, reads each entry of the packet's Actives array into a
 * TreeValue keyed by its id, and tells the open operation activities form to refresh. onResponse
 * reports the error and tells the form the refresh failed. Both paths clear loading only when
 * showResult is set.
 */
package com.jalmeno.zqzr.ui;

final class ActiveStateAction extends ServerRequest
{
   /**
    * When false, neither path touches the loading indicator, so the caller keeps control of it.
    */
   boolean showResult = true;

   @Override
   public final boolean process()
   {
      if (GlobalServices.configLoader.camera != null)
      {
         AbstractStringTree tree = GlobalServices.configLoader.camera;

         // Only a tree with entries is walked and cleared; a null root counts as zero entries.
         if ((tree.root != null ? tree.root.count(0) : 0) > 0)
         {
            AbstractStringTree comparator = GlobalServices.configLoader.camera;
            AbstractStringTreeHolder builder = new AbstractStringTreeHolder();
            builder.tree = comparator;
            TreeValueCursor nodes = new TreeValueCursor();
            AbstractStringTree builtTree = builder.tree;
            TreeValueTreeNode start;

            if (builtTree.root == null)
               start = null;
            else
            {
               // begin at the rightmost node
               for (start = builtTree.root; start.right != null; start = start.right)
               {
               }
            }

            nodes.current = start;

            // step through the nodes in reverse order
            while (nodes.current != null)
            {
               TreeValueTreeNode node = nodes.current;
               TreeValueTreeNode next;

               // Without a left child, the predecessor is the first ancestor reached from a right
               // subtree; with one, it is the rightmost node of that left subtree.
               if (node.left == null)
               {
                  while (true)
                  {
                     next = node.parent;

                     if (next == null || node != next.left)
                        break;

                     node = next;
                  }
               }
               else
               {
                  for (next = node.left; next.right != null; next = next.right)
                  {
                  }
               }

               nodes.current = next;
            }

            // Dropping the root empties the tree, so after the loop below it holds only the
            // entries in this reply.
            GlobalServices.configLoader.camera.root = null;
         }
      }

      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");
      JsonArray actives = (JsonArray)Util.castTo(JsonArray.class, this.packet.get("Actives"));
      JsonIterator iterator = actives.items.iterator();

      while (iterator.hasNext())
      {
         // Each entry is a positional array: index 0 is the id, 1 the title, 2 the start time and
         // 3 the end time.
         JsonArray entry = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
         TreeValue activity = new TreeValue();
         activity.id = entry.items.get(0).asString();
         activity.title = entry.items.get(1).asString();
         activity.endTime = entry.items.get(3).asInt();
         activity.startTime = entry.items.get(2).asInt();
         GlobalServices.configLoader.camera.put(activity.id, activity);
      }

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).onShown(true);

      if (this.showResult)
         SceneSwitcherAccess.getInstance().setLoading(false, true);

      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Active/State", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).onShown(false);

      if (this.showResult)
         SceneSwitcherAccess.getInstance().setLoading(false, true);

      return 0;
   }
}
