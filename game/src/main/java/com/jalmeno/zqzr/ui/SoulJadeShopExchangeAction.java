/*
 * Shows the soul jade shop exchange log. process reads the packet's Log array, hands it to the
 * open mystery shop form and clears loading. onResponse reports the error under the ExchangeLog
 * path and gives the form a null log with the failure flag.
 */
package com.jalmeno.zqzr.ui;

final class SoulJadeShopExchangeAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("mystery_shop_form");
      JsonArray log = (JsonArray)Util.castTo(JsonArray.class, this.packet.get("Log"));

      if (form != null)
         ((MysteryShopForm)Util.castTo(MysteryShopForm.class, form)).showPurchaseLog(true, log);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("SoulJadeShop/ExchangeLog", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("mystery_shop_form");

      if (form != null)
         ((MysteryShopForm)Util.castTo(MysteryShopForm.class, form)).showPurchaseLog(false, (JsonArray)null);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
