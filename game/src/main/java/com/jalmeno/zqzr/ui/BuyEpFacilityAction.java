package com.jalmeno.zqzr.ui;

final class BuyEpFacilityAction extends ServerRequest
{
   int goldCost = 0;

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
      ResourceHolderW.network.route = "Facility/BuyEP";
      ResourceHolderW.player.props.putValue("Gold", ResourceHolderW.player.props.getValue("Gold") - this.goldCost);
      ResourceHolderW.player.props.putValue("", ResourceHolderW.player.props.getValue("") + ResourceHolderW.player.rules.buyEpAmount);
      ResourceHolderW.player.props.putValue("BuyEpTimes", ResourceHolderW.player.props.getValue("BuyEpTimes") + 1);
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
