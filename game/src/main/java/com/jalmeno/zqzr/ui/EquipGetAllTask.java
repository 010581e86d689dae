/*
 * Loads the player's whole equipment list from a server reply and then refreshes up to four
 * equipment screens. process turns each entry of "Items" into an EquipmentInstance. It stores the
 * margins and the instance in configLoader maps, both keyed by the unique id, and derives four
 * stats from the template and level. onResponse handles an error reply: it shows the error and
 * signals the same four screens with false and -1, where process passes true and 0. Both paths
 * look the screens up by name afresh, and any screen that is not active is skipped.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class EquipGetAllTask extends ServerRequest
{
   /**
    * Runs for an error reply and changes no cached data, so the screens are only told that the
    * load failed.
    */
   @Override
   public final int onResponse(String payload)
   {
      showError("Equipment/GetAll", payload);

      SceneSwitcherAccess.getInstance();
      PackageForm packageForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      SceneSwitcherAccess.getInstance();
      EquipChangeForm equipChangeForm = (EquipChangeForm) castTo(
         EquipChangeForm.class, 
         SceneSwitcher.findActive("change_equip_form"));

      SceneSwitcherAccess.getInstance();
      HeroForm heroForm = (HeroForm) castTo(
         HeroForm.class, 
         SceneSwitcher.findActive("hero_form"));

      SceneSwitcherAccess.getInstance();
      HeroFormationForm formationForm = (HeroFormationForm) castTo(
         HeroFormationForm.class, 
         SceneSwitcher.findActive("hero_setposition_form"));

      // Each screen is signalled on its own, so if several are open, every one of them receives
      // the failure.
      if (packageForm != null)
         packageForm.showNextPage(false, -1);

      if (equipChangeForm != null)
         equipChangeForm.closeForm(false);

      if (heroForm != null)
         heroForm.onTabLoaded(false, -1);

      if (formationForm != null)
         formationForm.onSlotCountChanged(false);

      return 0;
   }

   @Override
   public final boolean process()
   {

      // Each element of Items is itself a positional array of at least 14 integers: indices 0 to 9
      // fill the instance and 10 to 13 fill the margins.
      JsonArray itemsArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Items"));

      JsonIterator it = itemsArray.items.iterator();
      while (it.hasNext())
      {
         JsonValue itemNode = it.next();
         JsonArray itemEntry = (JsonArray) castTo(JsonArray.class, 
            itemNode);

         EquipmentInstance equip = new EquipmentInstance();
         // Index 0 is the unique id, and it keys both the margins map and the instance map.
         equip.uniqueId = itemEntry.items.get(0).asInt();
         equip.templateId = itemEntry.items.get(1).asInt();
         equip.exp = itemEntry.items.get(2).asInt();
         equip.level = itemEntry.items.get(3).asInt();
         equip.enhanceLevel = itemEntry.items.get(4).asInt();
         equip.refineLevel = itemEntry.items.get(5).asInt();
         equip.refineExp = itemEntry.items.get(6).asInt();
         equip.position = itemEntry.items.get(7).asInt();
         equip.extraB = itemEntry.items.get(8).asInt();
         equip.extraC = itemEntry.items.get(9).asInt();

         IntMargins margins = new IntMargins();
         margins.left = itemEntry.items.get(10).asInt();
         margins.top = itemEntry.items.get(11).asInt();
         margins.right = itemEntry.items.get(12).asInt();
         margins.bottom = itemEntry.items.get(13).asInt();
         GlobalServices.configLoader.equipMargins.put(equip.uniqueId, margins);

         // The template is expected to exist for this templateId, because the stat lines below
         // dereference it without a null check.
         EquipmentInfo template = GlobalServices.configLoader.equipmentConfigs.get(
            equip.templateId);

         // Calculate scaled attributes based on equip level
         equip.secondaryStat = template.atk + template.addAtk * 
            (equip.level - 1) / 100;

         // Integer arithmetic multiplies before dividing. With pdef 50, addPdef 250 and level 5
         // the result is 50 + 250*4/100 = 60, and level 1 gives the base value alone.
         equip.tertiaryStat = template.pdef + template.addPdef * 
            (equip.level - 1) / 100;

         equip.primaryStat = template.hp + template.addHp * 
            (equip.level - 1) / 100;

         int extraBase = template.mdef;
         equip.quaternaryStat = extraBase + template.addMdef * 
            (equip.level - 1) / 100;

         // The key is read again from index 0, so it equals equip.uniqueId.
         GlobalServices.configLoader.audioPlayer.put(itemEntry.items.get(0).asInt(), 
            equip);
      }

      // Sets slot 0 of the shared IntFlags array; the other list loaders set slots 1, 3, 4 and 5
      // to their own index.
      IntFlags.values[0] = 0;

      // The screens are looked up only after every entry has been cached.
      SceneSwitcherAccess.getInstance();
      PackageForm packageForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      SceneSwitcherAccess.getInstance();
      EquipChangeForm equipChangeForm = (EquipChangeForm) castTo(
         EquipChangeForm.class, 
         SceneSwitcher.findActive("change_equip_form"));

      SceneSwitcherAccess.getInstance();
      HeroForm heroForm = (HeroForm) castTo(
         HeroForm.class, 
         SceneSwitcher.findActive("hero_form"));

      SceneSwitcherAccess.getInstance();
      HeroFormationForm formationForm = (HeroFormationForm) castTo(
         HeroFormationForm.class, 
         SceneSwitcher.findActive("hero_setposition_form"));

      // Page index 0 on success; the other loaders pass 1, 3 and 4 to PackageForm.
      if (packageForm != null)
         packageForm.showNextPage(true, 0);

      if (equipChangeForm != null)
         equipChangeForm.closeForm(true);

      if (heroForm != null)
         heroForm.onTabLoaded(true, 0);

      if (formationForm != null)
         formationForm.onSlotCountChanged(true);

      return false;
   }
}
