/*
 * Claims a growth-task reward. process looks up the task by taskGroup and taskId, applies the
 * reward from the packet, removes the group's node from the shared progress tree with an inline
 * red-black delete, and reports success with the localized flag text. onResponse reports failure
 * with the raw payload as the code. finishTask does the analytics report, the task-screen notice
 * and the closing fade on both paths. taskGroup and taskId are read on both paths, so they must be
 * set before the reply arrives.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class GrowTaskAwardTask extends ServerRequest
{
   /**
    * Key into eventBus and progressTree; together with taskId it forms the analytics id.
    */
   int taskGroup = 0;
   int taskId = 0;

   /**
    * Reports to analytics under taskGroup*1000+taskId; for example, group 3 and task 12 give
    * "3012". Ids stay distinct only while taskId is below 1000. On success the task form receives
    * failCode, which then carries the notice's title. The fade runs in both cases.
    */
   private int finishTask(boolean success, String failCode)
   {
      if (success)
      {
         int taskIdentifier = taskGroup * 1000 + taskId;
         GlobalServices.userCallback.reportTask(String.valueOf(taskIdentifier), "");

         String msg = "gmarket.OnTaskFinish sucess TaskType=1   id=" + String.valueOf(taskIdentifier);

         SceneSwitcherAccess.getInstance();
         TaskForm taskForm = (TaskForm) castTo(
            TaskForm.class,
            SceneSwitcher.findActive("task_form"));

         if (taskForm != null)
            taskForm.notifyTaskDone(failCode, taskGroup, taskId);
      }
      else
      {
         int taskIdentifier = taskGroup * 1000 + taskId;
         GlobalServices.userCallback.reportTask(String.valueOf(taskIdentifier), failCode);

         String msg = "gmarket.OnTaskFinish faild TaskType=1   id=" + String.valueOf(taskIdentifier) +
                      "   faildcode=" + failCode;
      }

      GameScene.applyScreenFade(false, true, 0.5f);
      return 0;
   }

   @Override
   public final int onResponse(String payload)
   {
      showError("Task/GetGrowTaskAward", payload);
      // The payload is passed as the failure code, so analytics receive the raw error text.
      finishTask(false, payload);
      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Task/GetGrowTaskAward";

      // Both lookups must find an entry, since a missing group or task would make the following
      // lines throw.
      ResultHolder group = GlobalServices.configLoader.eventBus.get(taskGroup);
      ShopProduct task = group.data.get(taskId);
      String taskKey = task.itemIconName;
      String itemsStr = GlobalServices.configLoader.applyRewards(packet, taskKey, 1);

      // Red-black delete of this task group's node from the task tree
      {
         TaskProgressTree tree = GlobalServices.configLoader.progressTree;
         // When the group has no node in the tree, the tree is left unchanged and the reward is
         // still reported.
         TaskProgressNode z = tree.findNode(taskGroup);
         if (z != null)
         {
            // delete z
            TaskProgressNode x = null;
            TaskProgressNode y = null;
            // With at most one child, z itself is unlinked and that child, x, takes its place.
            if (z.right == null) x = z.left;
            else if (z.left == null) x = z.right;
            else
            {
               // find successor of z
               y = z.right;
               while (y.left != null) y = y.left;
               // With two children, the in-order successor y has no left child. Its data moves
               // into z, and y becomes the node that is physically removed, with its right child x
               // taking its place.
               x = y.right;
               // copy y to z
               z.count = y.count;
               z.payload = y.payload;
               z = y;
            }

            // xp is tracked separately because x may be null, and the fix-up below still needs the
            // parent of the gap.
            TaskProgressNode xp = z.parent;
            if (x != null) x.parent = xp;
            // If the removed node had no parent, x becomes the new root, possibly null.
            if (xp == null) tree.root = x;
            else
            {
               if (z == xp.right) xp.right = x;
               else xp.left = x;
            }

            // color: 1 = black, -1 = red
            if (z.height == 1)
            {
               // Only removing a black node changes black heights, so the fix-up runs only in that
               // case. x carries an extra black until it reaches the root or a red node, and a
               // null x counts as black.
               while (x != tree.root && (x == null || x.height == 1))
               {
                  // Case with x on the right and its sibling w on the left.
                  if (x == xp.right)
                  {
                     TaskProgressNode w = xp.left;
                     // Red sibling: the colors are swapped and xp is rotated so that x gets a
                     // black sibling, then w is reloaded from xp.
                     if (w.height == -1)
                     {
                        w.height = 1; xp.height = -1;
                        tree.rotateRight(xp);
                        w = xp.left;
                     }
                     // Sibling with two black children: w turns red and the extra black moves up
                     // to the parent.
                     if ((w.right == null || w.right.height == 1) && (w.left == null || w.left.height == 1))
                     {
                        w.height = -1;
                        x = xp;
                        xp = x.parent;
                     }
                     else
                     {
                        // Near child red and far child black: w is rotated so the red child
                        // becomes the far one.
                        if (w.left == null || w.left.height == 1)
                        {
                           w.right.height = 1; w.height = -1;
                           tree.rotateLeft(w);
                           w = xp.left;
                        }
                        // Far child red: w takes xp's color, xp and the far child turn black, and
                        // the rotation at xp ends the loop by setting x to the root.
                        w.height = xp.height; xp.height = 1; w.left.height = 1;
                        tree.rotateRight(xp);
                        x = tree.root;
                     }
                  }
                  else
                  {
                     // Same steps as above, with left and right swapped.
                     TaskProgressNode w = xp.right;
                     if (w.height == -1)
                     {
                        w.height = 1; xp.height = -1;
                        tree.rotateLeft(xp);
                        w = xp.right;
                     }
                     if ((w.left == null || w.left.height == 1) && (w.right == null || w.right.height == 1))
                     {
                        w.height = -1;
                        x = xp;
                        xp = x.parent;
                     }
                     else
                     {
                        if (w.right == null || w.right.height == 1)
                        {
                           w.left.height = 1; w.height = -1;
                           tree.rotateRight(w);
                           w = xp.right;
                        }
                        w.height = xp.height; xp.height = 1; w.right.height = 1;
                        tree.rotateLeft(xp);
                        x = tree.root;
                     }
                  }
               }
               // Whichever node holds the extra black ends black, which also keeps the root black.
               if (x != null) x.height = 1;
            }
         }
      }

      finishTask(true, GlobalServices.configLoader.localize(task.itemFlagName));

      return false;
   }
}
