/*
 * Handles the reply to an activity award request. On success, process tells the open operation
 * activities form that the award finished, then applies the rewards carried in packet, shows them
 * as an item list and clears the loading state. onResponse reports the error, tells the form the
 * award failed and then clears loading as well.
 */
package com.jalmeno.zqzr.ui;

final class ActiveAwardAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Active/Award";
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).finishNormalAward(true);

      String reward = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
      GlobalServices.sceneManager.overlay.showItemList(reward, "", true);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Active/Award", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).finishNormalAward(false);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
