/*
 * Applies a successful rebirth of the equipment at index. process resets the smelting form, takes
 * a flat 10 Gold, applies and shows the packet's rewards, then consumes the item and grants one
 * item of the same template id back under index. onResponse reports the error and resets the form.
 */
package com.jalmeno.zqzr.ui;

final class RebirthEquipmentAction extends ServerRequest
{
   int index = 0;

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Equipment/Rebirth";
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("smelting_form");

      if (form != null)
         ((SmeltingForm)Util.castTo(SmeltingForm.class, form)).resetLists(true, -1);

      PlayerProperty props = GlobalServices.configLoader.activeState;
      props.putValue("Gold", props.getValue("Gold") - 10);
      String reward = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
      GlobalServices.sceneManager.overlay.showItemList(reward, "", true);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      // The template id is read before consumeItem runs, so the grant below reuses the template of
      // the consumed item.
      int cardId = GlobalServices.configLoader.audioPlayer.get(this.index).templateId;
      GlobalServices.configLoader.consumeItem(1, this.index, 1);
      GlobalServices.configLoader.grantReward(1, cardId, this.index, 1);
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
