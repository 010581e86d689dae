/*
 * Loads equipment fragment counts from "Fragments" into configLoader.cachedMap, keyed by id, and
 * then tells an open package screen to show page 1. An error reply shows the error and signals the
 * same screen with false and -1.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class EquipmentFragmentTask extends ServerRequest
{
   @Override
   public final int onResponse(String payload)
   {
      showError("EquipmentFragment/GetAll", payload);

      SceneSwitcherAccess.getInstance();
      PackageForm packageForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      if (packageForm != null)
         packageForm.showNextPage(false, -1);

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray fragmentsArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Fragments"));

      JsonIterator it = fragmentsArray.items.iterator();
      while (it.hasNext())
      {
         JsonValue node = it.next();
         JsonArray entry = (JsonArray) castTo(JsonArray.class, 
            node);

         // Each entry is a two-element array, with the id at index 0 and the count at index 1.
         int entityId = entry.items.get(0).asInt();
         int count = entry.items.get(1).asInt();
         GlobalServices.configLoader.cachedMap.put(entityId, count);
      }

      // Slot 1 of the shared flag array, matching the page index this loader passes to
      // PackageForm.
      IntFlags.values[1] = 1;

      SceneSwitcherAccess.getInstance();
      PackageForm packageForm = (PackageForm) castTo(
         PackageForm.class, 
         SceneSwitcher.findActive("package_form"));

      if (packageForm != null)
         packageForm.showNextPage(true, 1);

      return false;
   }
}
