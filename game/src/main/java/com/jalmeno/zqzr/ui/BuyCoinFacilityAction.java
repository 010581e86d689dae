/*
 * Applies a successful coin purchase. process deducts goldCost from Gold, adds coinAmount to Coin,
 * counts the purchase in BuyCoinTimes and refreshes the buy tips dialog. onResponse reports the
 * error and only fades the screen.
 */
package com.jalmeno.zqzr.ui;

final class BuyCoinFacilityAction extends ServerRequest
{
   int goldCost = 0;
   int coinAmount = 0;

   /**
    * Refreshes the coin details only when showAnim is set, fades whenever the buy tips dialog is
    * open, and returns 0 for onResponse to pass on.
    */
   private static int refreshBuyTipsForm(boolean showAnim)
   {
      SceneSwitcherAccess.getInstance();
      BuyTipsDialog form = (BuyTipsDialog)Util.castTo(BuyTipsDialog.class, SceneSwitcher.findActive("buytips_form"));

      if (form != null)
      {
         if (showAnim)
            form.refreshCoinInfo();

         GameScene.applyScreenFade(false, true, 0.5f);
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Facility/BuyCoin";
      GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - this.goldCost);
      GlobalServices.configLoader.activeState.putValue("Coin", GlobalServices.configLoader.activeState.getValue("Coin") + this.coinAmount);
      GlobalServices.configLoader.activeState.putValue("BuyCoinTimes", GlobalServices.configLoader.activeState.getValue("BuyCoinTimes") + 1);
      refreshBuyTipsForm(true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Facility/BuyCoin", errorMsg);
      return refreshBuyTipsForm(false);
   }
}
