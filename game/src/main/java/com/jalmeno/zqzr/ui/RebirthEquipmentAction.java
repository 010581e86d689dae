package com.jalmeno.zqzr.ui;

final class RebirthEquipmentAction extends ServerRequest
{
   int index = 0;

   @Override
   public final boolean process()
   {
      ResourceHolderW.network.route = "Equipment/Rebirth";
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("smelting_form");

      if (form != null)
         ((SmeltingForm)Util.castTo(SmeltingForm.class, form)).resetLists(true, -1);

      PlayerProperty props = ResourceHolderW.player.props;
      props.putValue("Gold", props.getValue("Gold") - 10);
      String reward = ResourceHolderW.player.formatPacket(this.packet, "", 1);
      ResourceHolderW.game.messageQueue.submit(reward, "", true);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      int cardId = ResourceHolderW.player.equipTable.get(this.index).cardId;
      ResourceHolderW.player.addItem(1, this.index, 1);
      ResourceHolderW.player.addItemAt(1, cardId, this.index, 1);
      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Equipment/Rebirth", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("smelting_form");

      if (form != null)
         ((SmeltingForm)Util.castTo(SmeltingForm.class, form)).resetLists(false, -1);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
