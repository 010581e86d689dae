package com.jalmeno.zqzr.ui;

final class ActiveLevelAwardAction extends ServerRequest
{
   int level = 0;

   @Override
   public final boolean process()
   {
      ResourceHolderW.network.route = "Active/ActiveLevelAward";
      String claimed = ResourceHolderW.player.props.getString("GetLevelAward");
      ResourceHolderW.player.props.putString("GetLevelAward", claimed + "," + String.valueOf(this.level));
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).finishAward(true);

      String reward = ResourceHolderW.player.formatPacket(this.packet, "", 1);
      ResourceHolderW.game.messageQueue.submit(reward, "", true);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Active/ActiveLevelAward", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("operation_activities_form");

      if (form != null)
         ((OperationActivityPanel)Util.castTo(OperationActivityPanel.class, form)).finishAward(false);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
