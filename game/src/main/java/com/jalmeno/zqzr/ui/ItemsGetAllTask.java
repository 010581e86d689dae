/*
 * Loads item counts from "Items" into configLoader.gemItems, keyed by item id, and then refreshes
 * exactly one screen, picked in a fixed priority order. A current scene of type 11 comes first,
 * then an open package screen, the hero strengthen form, page "1" as an EquipmentPanel, the hero
 * form when its talentPanelState is 2, and lastly the activity form. onResponse walks the same
 * chain with false. There the hero form gets onTabLoaded, and the activity form is refreshed the
 * same way on both paths.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class ItemsGetAllTask extends ServerRequest
{
   @Override
   public final int onResponse(String payload)
   {
      showError("Item/GetAll", payload);

      SceneSwitcherAccess.getInstance();
      PackageForm packageForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      SceneSwitcherAccess.getInstance();
      HeroStrengthenForm strengthenForm = (HeroStrengthenForm) castTo(
         HeroStrengthenForm.class, 
         SceneSwitcher.findActive("hero_strengthen_form"));

      SceneSwitcherAccess.getInstance();
      // This lookup uses getPage with id "1" rather than findActive by name.
      EquipmentPanel equipPanel = (EquipmentPanel) castTo(
         EquipmentPanel.class, 
         SceneSwitcher.getPage("1"));

      SceneSwitcherAccess.getInstance();
      HeroForm heroForm = (HeroForm) castTo(
         HeroForm.class, 
         SceneSwitcher.findActive("hero_form"));

      SceneSwitcherAccess.getInstance();
      ActivityForm activityForm = (ActivityForm) castTo(
         ActivityForm.class, 
         SceneSwitcher.findActive("activity_form"));

      // The current scene is dereferenced without a check, so this path needs one to be set. Only
      // the first matching branch runs: with both the package and strengthen forms open, only the
      // package form is told.
      if (GlobalServices.sceneManager.currentScene.sceneType == 11)
      {
         RobMainLayer robLayer = (RobMainLayer) castTo(
            RobMainLayer.class,
            GlobalServices.sceneManager.currentScene);

         robLayer.onRobResult(false);
      }
      else if (packageForm != null)
      {
         packageForm.showNextPage(false, -1);
      }
      else if (strengthenForm != null)
      {
         strengthenForm.reloadViews(false);
      }
      else if (equipPanel != null)
      {
         equipPanel.openRefineTab(false);
      }
      else if (heroForm != null && heroForm.talentPanelState == 2)
      {
         heroForm.onTabLoaded(false, -1);
      }
      else if (activityForm != null)
      {
         activityForm.refreshDragonBoxes();
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray itemsArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Items"));

      JsonIterator it = itemsArray.items.iterator();
      while (it.hasNext())
      {
         JsonValue itemNode = it.next();
         JsonArray itemEntry = (JsonArray) castTo(JsonArray.class, 
            itemNode);

         // Each entry holds the item id at index 0 and the count at index 1.
         int itemId = itemEntry.items.get(0).asInt();
         int itemCount = itemEntry.items.get(1).asInt();
         GlobalServices.configLoader.gemItems.put(itemId, itemCount);
      }

      // Slot 3 of the shared flag array, matching the package page index used below.
      IntFlags.values[3] = 3;

      SceneSwitcherAccess.getInstance();
      PackageForm packageForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      SceneSwitcherAccess.getInstance();
      HeroStrengthenForm strengthenForm = (HeroStrengthenForm) castTo(
         HeroStrengthenForm.class, 
         SceneSwitcher.findActive("hero_strengthen_form"));

      SceneSwitcherAccess.getInstance();
      EquipmentPanel equipPanel = (EquipmentPanel) castTo(
         EquipmentPanel.class, 
         SceneSwitcher.getPage("1"));

      SceneSwitcherAccess.getInstance();
      HeroForm heroForm = (HeroForm) castTo(
         HeroForm.class, 
         SceneSwitcher.findActive("hero_form"));

      SceneSwitcherAccess.getInstance();
      ActivityForm activityForm = (ActivityForm) castTo(
         ActivityForm.class, 
         SceneSwitcher.findActive("activity_form"));

      if (GlobalServices.sceneManager.currentScene.sceneType == 11)
      {
         RobMainLayer robLayer = (RobMainLayer) castTo(
            RobMainLayer.class,
            GlobalServices.sceneManager.currentScene);

         robLayer.onRobResult(true);
      }
      else if (packageForm != null)
      {
         packageForm.showNextPage(true, 3);
      }
      else if (strengthenForm != null)
      {
         strengthenForm.reloadViews(true);
      }
      else if (equipPanel != null)
      {
         equipPanel.openRefineTab(true);
      }
      else if (heroForm != null && heroForm.talentPanelState == 2)
      {
         // Talent-panel branch: the loading state is cleared, then the unlock level is read from
         // the hero record under heroOnlyId, which must be present in dataFile.
         SceneSwitcherAccess.getInstance().setLoading(false, true);
         heroForm.showTalentUnlockLevel(
            GlobalServices.configLoader.dataFile.get(heroForm.heroOnlyId).getValue("lock_talent_num"));
      }
      else if (activityForm != null)
      {
         activityForm.refreshDragonBoxes();
      }

      return false;
   }
}
