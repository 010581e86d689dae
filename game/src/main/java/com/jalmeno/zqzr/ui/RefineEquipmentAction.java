/*
 * Applies the reply to an equipment refine. process passes the packet's Hp, Atk, Pdef and Mdef
 * values, each defaulting to 0, to the equipment panel on page "1" with a success flag. onResponse
 * reports the error and passes false with zero values. Unlike the upgrade replies, no combat power
 * recalculation follows.
 */
package com.jalmeno.zqzr.ui;

final class RefineEquipmentAction extends ServerRequest
{
   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Equipment/Refine";
      SceneSwitcherAccess.getInstance();
      EquipmentPanel panel = (EquipmentPanel)Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

      if (panel != null)
         panel.applyRefine(true, this.packet.getInt("Hp", 0), this.packet.getInt("Atk", 0), this.packet.getInt("Pdef", 0), this.packet.getInt("Mdef", 0), false);

      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Equipment/Refine", errorMsg);
      SceneSwitcherAccess.getInstance();
      EquipmentPanel panel = (EquipmentPanel)Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

      if (panel != null)
         panel.applyRefine(false, 0, 0, 0, 0, false);

      return 0;
   }
}
