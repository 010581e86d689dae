/*
 * Applies a manual equipment upgrade reply the same way the automatic one does. Lv and Coin, each
 * defaulting to 0, go to the equipment panel on page "1" and total combat power is recomputed. On
 * error the panel is told the upgrade failed.
 */
package com.jalmeno.zqzr.ui;

final class UpEquipmentAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      SceneSwitcherAccess.getInstance();
      EquipmentPanel panel = (EquipmentPanel)Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

      if (panel != null)
         panel.applyUpgrade(true, this.packet.getInt("Lv", 0), this.packet.getInt("Coin", 0));

      ConfigLoader.calcTotalCombatPower();
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Equipment/Up", errorMsg);
      SceneSwitcherAccess.getInstance();
      EquipmentPanel panel = (EquipmentPanel)Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

      if (panel != null)
         panel.applyUpgrade(false, 0, 0);

      return 0;
   }
}
