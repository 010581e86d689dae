/*
 * Applies a successful timed AP recovery claim for the given hour. process adds one of two
 * configured AP amounts, chosen by whether hour lies in the first configured window, records the
 * hour under GetApHourByDay and refreshes the activity form. onResponse reports the error and
 * refreshes without the AP state change.
 */
package com.jalmeno.zqzr.ui;

final class ApRecoveryFacilityAction extends ServerRequest
{
   int hour = 0;

   /**
    * The screen fade runs only while the activity form is open. The method returns 0 so that
    * onResponse can hand its result straight back.
    */
   private static int refreshActivityForm(boolean showAnim)
   {
      SceneSwitcherAccess.getInstance();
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
      GlobalServices.userCallback.prefix = "Facility/ApRecovery";
      // Both bounds are inclusive: with a window of 12 to 14, hour 14 gets tabStops[0] and hour 15
      // gets tabStops[1].
      boolean inRange = this.hour >= GlobalServices.configLoader.config.glyphIndices[0] && this.hour <= GlobalServices.configLoader.config.glyphOffsets[0];

      if (inRange)
         GlobalServices.configLoader.activeState.putValue("AP", GlobalServices.configLoader.activeState.getValue("AP") + GlobalServices.configLoader.config.tabStops[0]);
      else
         GlobalServices.configLoader.activeState.putValue("AP", GlobalServices.configLoader.activeState.getValue("AP") + GlobalServices.configLoader.config.tabStops[1]);

      GlobalServices.configLoader.activeState.putString("GetApHourByDay", String.valueOf(this.hour));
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
