/*
 * Applies a successful EP purchase. process deducts goldCost from Gold, adds the configured
 * pressIndex amount to EP, counts the purchase in BuyEpTimes and refreshes the buy tips dialog.
 * onResponse reports the error and only fades the screen.
 */
package com.jalmeno.zqzr.ui;

final class BuyEpFacilityAction extends ServerRequest
{
   int goldCost = 0;

   /**
    * Refreshes the EP details only when showAnim is set, fades whenever the buy tips dialog is
    * open, and returns 0 for onResponse to pass on.
    */
   private static int refreshBuyTipsForm(boolean showAnim)
   {
      SceneSwitcherAccess.getInstance();
      BuyTipsDialog form = (BuyTipsDialog)Util.castTo(BuyTipsDialog.class, SceneSwitcher.findActive("buytips_form"));

      if (form != null)
      {
         if (showAnim)
            form.refreshEpInfo();

         GameScene.applyScreenFade(false, true, 0.5f);
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Facility/BuyEP";
      GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - this.goldCost);
      GlobalServices.configLoader.activeState.putValue("EP", GlobalServices.configLoader.activeState.getValue("EP") + GlobalServices.configLoader.config.pressIndex);
      GlobalServices.configLoader.activeState.putValue("BuyEpTimes", GlobalServices.configLoader.activeState.getValue("BuyEpTimes") + 1);
      refreshBuyTipsForm(true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/BuyEP", errorMsg);
      return refreshBuyTipsForm(false);
   }
}
