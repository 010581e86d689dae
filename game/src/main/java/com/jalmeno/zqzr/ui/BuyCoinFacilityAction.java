package com.jalmeno.zqzr.ui;

final class BuyCoinFacilityAction extends ServerRequest
{
   int goldCost = 0;
   int coinAmount = 0;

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
      GlobalServices.configLoader.props.putValue("Gold", GlobalServices.configLoader.props.getValue("Gold") - this.goldCost);
      GlobalServices.configLoader.props.putValue("Coin", GlobalServices.configLoader.props.getValue("Coin") + this.coinAmount);
      GlobalServices.configLoader.props.putValue("BuyCoinTimes", GlobalServices.configLoader.props.getValue("BuyCoinTimes") + 1);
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
