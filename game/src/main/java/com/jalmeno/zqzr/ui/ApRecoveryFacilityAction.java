package com.jalmeno.zqzr.ui;

final class ApRecoveryFacilityAction extends ServerRequest
{
   int hour = 0;

   private static int refreshActivityForm(boolean showAnim)
   {
      UiManager.getInstance();
      ActivityForm form = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));

      if (form != null)
      {
         if (showAnim)
            form.setApState(1);

         GameScene.applyScreenFade(false, true, 0.5f);
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      ResourceHolderW.network.route = "Facility/ApRecovery";
      boolean inRange = this.hour >= ResourceHolderW.player.rules.apMinRange[0] && this.hour <= ResourceHolderW.player.rules.apMaxRange[0];

      if (inRange)
         ResourceHolderW.player.props.putValue("", ResourceHolderW.player.props.getValue("") + ResourceHolderW.player.rules.apRecoverAmounts[0]);
      else
         ResourceHolderW.player.props.putValue("", ResourceHolderW.player.props.getValue("") + ResourceHolderW.player.rules.apRecoverAmounts[1]);

      ResourceHolderW.player.props.putString("GetApHourByDay", String.valueOf(this.hour));
      refreshActivityForm(true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/ApRecovery", errorMsg);
      return refreshActivityForm(false);
   }
}
