/*
 * Loads a sprite sheet by path, reusing a cached node from Localizer.table when one exists and
 * otherwise building and registering a new SpriteSheet. A path containing ".plist" or ".xml" goes
 * to addSheetXml. Any other path is read as JSON text, whose "meta" names the texture and whose
 * "frames" keys become single frames or numbered animations. Both the cache-hit and the newly
 * built sheet are retained once before being returned.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;
import static com.jalmeno.zqzr.ui.Util.fail;
import static com.jalmeno.zqzr.ui.Util.substring;

final class SpriteSheetLoader
{
   public static SpriteSheet loadSheet(String filePath)
   {
      SpriteSheet sheet = null;

      ResourceNode cached = Localizer.table.findNode(filePath);
      if (cached != null)
      {
         // A cache hit is retained for the caller and returned without reloading.
         cached.retain();

         sheet = (SpriteSheet) castTo(SpriteSheet.class, 
            cached);

         return sheet;
      }

      sheet = new SpriteSheet();
      sheet.pinned = true;
      sheet.path = Localizer.table.resolvePath(filePath);
      // The sheet is registered in the table before its content is read.
      Localizer.table.mountedNodes.add(sheet);

      // lastIndexOf only tests that the text occurs anywhere, so a path such as "ui/a.plist.json"
      // also takes this branch.
      if (filePath.lastIndexOf(".plist") != -1)
      {
         sheet.addSheetXml(filePath);
      }
      else if (filePath.lastIndexOf(".xml") != -1)
      {
         sheet.addSheetXml(filePath);
      }
      else
      {
         sheet.xmlContent = Localizer.localize(filePath);

         if (sheet.xmlContent.length() == 0)
         {
            fail("[sSpriteSheet.AddSheet] load " + 
               filePath + " failed.");
         }
         else
         {
            sheet.rootDict = JsonParser.parse(sheet.xmlContent);
            sheet.jsonRoot = (JsonObject) castTo(JsonObject.class, 
               sheet.rootDict);

            if (sheet.jsonRoot.get("meta") != null)
            {
               JsonObject meta = (JsonObject) castTo(JsonObject.class, 
                  sheet.jsonRoot.get("meta"));

               int lastSlash = filePath.lastIndexOf("/");
               String directory;
               // For "ui/hero/sheet.json" the directory is "ui/hero/" and the image name from meta
               // is appended to it; a path without a slash uses the image name alone.
               if (lastSlash != -1)
                  directory = substring(filePath, 0, lastSlash + 1);
               else
                  directory = "";

               sheet.textureFileName = directory + 
                  meta.get("image").asString();

               JsonObject frameDict = (JsonObject) 
                  castTo(JsonObject.class, 
                  sheet.jsonRoot.get("frames"));

               JsonEntries keyIt = frameDict.entries();
               while (keyIt.hasNext())
               {
                  String frameKey = keyIt.next().key;

                  // Frames named like "name_0001.png" are grouped into one
                  // animation under their base name
                  int posUnderscore0 = frameKey.lastIndexOf("_0");
                  // The match needs "_0" exactly five characters before the last dot. So
                  // "run_0001.png" (underscore at 3, dot at 8) groups under "run", while
                  // "run_01.png" is added as its own frame.
                  if (posUnderscore0 != -1 && 
                     posUnderscore0 + 5 == frameKey.lastIndexOf("."))
                  {
                     // Avoid duplicate registration
                     String baseName = substring(frameKey, 0, 
                        posUnderscore0);
                     // Only the first frame of a group registers the animation; later frames find
                     // the base name already present and are skipped.
                     if (sheet.findFrame(baseName) == null)
                        sheet.addFrames(baseName, true);
                  }
                  else if (sheet.findFrame(frameKey) == null)
                  {
                     sheet.addFrames(frameKey, false);
                  }
               }

               // The parsed JSON is dropped once the frames are built, and only xmlContent stays
               // on the sheet.
               sheet.rootDict = null;
               sheet.jsonRoot = null;
            }
            else
            {
               fail("[sSpriteSheet.AddSheet] no meta key");
            }
         }
      }

      sheet.retain();
      return sheet;
   }
}
