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
      ResourceHolderW.network.route = "Facility/BuyCoin";
      ResourceHolderW.player.props.putValue("Gold", ResourceHolderW.player.props.getValue("Gold") - this.goldCost);
      ResourceHolderW.player.props.putValue("Coin", ResourceHolderW.player.props.getValue("Coin") + this.coinAmount);
      ResourceHolderW.player.props.putValue("BuyCoinTimes", ResourceHolderW.player.props.getValue("BuyCoinTimes") + 1);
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
