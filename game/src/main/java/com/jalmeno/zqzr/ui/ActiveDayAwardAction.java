/*
 * Handles the reply to a daily activity award claim for the day held in day. On success it appends
 * the day to the comma-separated GetDaysAward record in the active state, notifies the open
 * activities form, applies and shows the packet's rewards and clears loading. On error it reports
 * the message and tells the form the claim failed.
 */
package com.jalmeno.zqzr.ui;

final class ActiveDayAwardAction extends ServerRequest
{
   int day = 0;

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Active/ActiveDayAward";
      String claimed = GlobalServices.configLoader.activeState.getString("GetDaysAward");
      // Appending with a comma keeps the days already claimed, so a record "1,2" becomes "1,2,3"
      // when day is 3.
      GlobalServices.configLoader.activeState.putString("GetDaysAward", claimed + "," + String.valueOf(this.day));
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).finishAward(true);

      String reward = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
      GlobalServices.sceneManager.overlay.showItemList(reward, "", true);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Active/ActiveDayAward", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).finishAward(false);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
