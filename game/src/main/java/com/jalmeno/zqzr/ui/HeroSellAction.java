/*
 * Applies a successful hero sale. process applies the rewards in packet, shows them as an item
 * list, tells the open hero formation form that the sale is confirmed and clears loading.
 * onResponse reports the error, tells the form that the sale failed and clears loading too.
 */
package com.jalmeno.zqzr.ui;

final class HeroSellAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Hero/Sell";
      String reward = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
      GlobalServices.sceneManager.overlay.showItemList(reward, "", true);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_setposition_form");

      if (form != null)
         ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).onSellConfirm(true);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Hero/Sell", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_setposition_form");

      if (form != null)
         ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).onSellConfirm(false);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
