/*
 * Applies a successful hero bag slot purchase. process tells the open hero formation form to
 * refresh its hero limit, charges the Gold price for this purchase from the configured price list,
 * increments BuyHeroBagTimes and clears loading. onResponse reports the error, tells the form the
 * purchase failed and clears loading.
 */
package com.jalmeno.zqzr.ui;

final class BagBuySlotAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Bag/BuySlot";
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_setposition_form");

      if (form != null)
         ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).onHeroMaxUpdated(true);

      // The number of earlier purchases indexes the price list, so the first purchase is charged
      // the first price.
      int buyTimes = GlobalServices.configLoader.activeState.getValue("BuyHeroBagTimes");
      int priceCount = GlobalServices.configLoader.config.fontIds.size();
      int price;

      // past the end of the price list the last price applies
      if (buyTimes < priceCount)
         price = GlobalServices.configLoader.config.fontIds.get(buyTimes);
      else
         price = GlobalServices.configLoader.config.fontIds.get(priceCount - 1);

      // With prices 10, 20 and 50 and four earlier purchases, the index runs past the list and the
      // last price, 50, is charged.
      GlobalServices.configLoader.activeState.putValue("Gold", GlobalServices.configLoader.activeState.getValue("Gold") - price);
      GlobalServices.configLoader.activeState.putValue("BuyHeroBagTimes", buyTimes + 1);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Bag/BuySlot", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_setposition_form");

      if (form != null)
         ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).onHeroMaxUpdated(false);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
