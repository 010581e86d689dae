package com.jalmeno.zqzr.ui;

final class HeroAutoUpBySoulAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      UiManager.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_strengthen_form");

      if (form != null)
         ((HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, form)).onAutoUpBySoul(1, this.packet.getValue("Coin").asInt(), this.packet.getValue("Soul").asInt(), this.packet.getValue("").asInt());

      ConfigLoader.calcTotalCombatPower();
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Hero/AutoUpBySoul", errorMsg);
      UiManager.getInstance();
      DialogView form = SceneSwitcher.findActive("hero_strengthen_form");

      if (form != null)
         ((HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, form)).onAutoUpBySoul(0, 0, 0, 0);

      return 0;
   }
}
