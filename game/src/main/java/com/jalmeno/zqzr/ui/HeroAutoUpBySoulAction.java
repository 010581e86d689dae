/*
 * Applies the reply to an automatic hero upgrade paid with soul. process hands the packet's Coin,
 * Soul and Lv values to the open hero strengthen form with a success flag of 1 and recomputes
 * total combat power. onResponse reports the error and passes 0 for every argument.
 */
package com.jalmeno.zqzr.ui;

final class HeroAutoUpBySoulAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_strengthen_form");

      if (form != null)
         ((HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, form)).onAutoUpBySoul(1, this.packet.get("Coin").asInt(), this.packet.get("Soul").asInt(), this.packet.get("Lv").asInt());

      ConfigLoader.calcTotalCombatPower();
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Hero/AutoUpBySoul", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_strengthen_form");

      if (form != null)
         ((HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, form)).onAutoUpBySoul(0, 0, 0, 0);

      return 0;
   }
}
