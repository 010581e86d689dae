/*
 * Applies a successful melt of the equipment whose ids are listed, comma-separated, in ids.
 * process applies and shows the packet's rewards, clears loading, consumes one of each listed item
 * and resets the smelting form's lists. onResponse reports the error and resets the lists with the
 * failure flag.
 */
package com.jalmeno.zqzr.ui;

final class MeltEquipmentAction extends ServerRequest
{
   String ids = "";

   @Override
   public final boolean process()
   {
      GlobalServices.userCallback.prefix = "Equipment/Melt";
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("smelting_form");
      String reward = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
      GlobalServices.sceneManager.overlay.showItemList(reward, "", true);
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      // Each piece is trimmed before it is parsed, so "5, 7" consumes items 5 and 7.
      String[] idList = Util.split(this.ids, ",");

      for (int i = 0; i < Util.arrayLength(idList); ++i)
         GlobalServices.configLoader.consumeItem(1, Util.parseIntSafe(idList[i].trim()), 1);

      if (form != null)
         ((SmeltingForm)Util.castTo(SmeltingForm.class, form)).resetLists(true, 1);

      return false;
   }

   @Override
   public final int onResponse(String errorMsg)
   {
      showError("Equipment/Melt", errorMsg);
      SceneSwitcherAccess.getInstance();
      DialogView form = SceneSwitcher.findActive("smelting_form");

      if (form != null)
         ((SmeltingForm)Util.castTo(SmeltingForm.class, form)).resetLists(false, -1);

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }
}
