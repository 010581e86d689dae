/*
 * Applies a successful AP purchase. process deducts goldCost from Gold, adds the configured
 * markIndex amount to AP, counts the purchase in BuyApTimes and refreshes the buy tips dialog.
 * onResponse reports the error and only fades the screen.
 */
package com.jalmeno.zqzr.ui;

final class BuyApFacilityAction extends ServerRequest
{
   int goldCost = 0;

   /**
    * Refreshes the AP details only when showAnim is set, fades whenever the buy tips dialog is
    * open, and returns 0 for onResponse to pass on.
    */
   private static int refreshBuyTipsForm(boolean showAnim)
   {
      SceneSwitcherAccess.getInstance();
      BuyTipsDialog form = (BuyTipsDialog)Util.castTo(BuyTipsDialog.class, SceneSwitcher.findActive("buytips_form"));

      if (form != null)
      {
         if (showAnim)
            form.refreshApInfo();

         GameScene.applyScreenFade(false, true, 0.5f);
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Facility/BuyAP";
      GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - this.goldCost);
      GlobalServices.configLoader.activeState.putValue("AP", GlobalServices.configLoader.activeState.getValue("AP") + GlobalServices.configLoader.config.markIndex);
      GlobalServices.configLoader.activeState.putValue("BuyApTimes", GlobalServices.configLoader.activeState.getValue("BuyApTimes") + 1);
      refreshBuyTipsForm(true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/BuyAP", errorMsg);
      return refreshBuyTipsForm(false);
   }
}
