package com.jalmeno.zqzr.ui;

final class BuyApFacilityAction extends ServerRequest
{
   int goldCost = 0;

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
      GlobalServices.configLoader.props.putValue("Gold", GlobalServices.configLoader.props.getValue("Gold") - this.goldCost);
      GlobalServices.configLoader.props.putValue("", GlobalServices.configLoader.props.getValue("") + GlobalServices.configLoader.rules.buyApAmount);
      GlobalServices.configLoader.props.putValue("BuyApTimes", GlobalServices.configLoader.props.getValue("BuyApTimes") + 1);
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
