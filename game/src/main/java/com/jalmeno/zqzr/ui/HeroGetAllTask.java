/*
 * Loads every hero from "Heros" into a PlayerProperty record, stored in configLoader.dataFile
 * under its hero_only_id. It also records the main character's id and collects the template ids of
 * high-quality, non-character heroes in cardBuffer. Afterwards it tells the current scene the
 * result: the login scene opens its server list, the character-creation scene switches on, and any
 * other scene gets a fade. onResponse does the same scene dispatch with false, but without the
 * fade.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.castTo;

final class HeroGetAllTask extends ServerRequest
{
   @Override
   public final int onResponse(String payload)
   {
      showError("Hero/GetAll", payload);

      // Type 2 is the login scene and type 5 is the character-creation scene, as the casts show. A
      // null current scene gets no notice.
      if (GlobalServices.sceneManager.currentScene != null)
      {
         if (GlobalServices.sceneManager.currentScene.sceneType == 2)
         {
            LoginScene loginScene = (LoginScene) castTo(
               LoginScene.class, 
               GlobalServices.sceneManager.currentScene);

            LoginScene.openServerList(false);
         }
         else if (GlobalServices.sceneManager.currentScene.sceneType == 5)
         {
            CreateLeadScene createScene = (CreateLeadScene) castTo(
               CreateLeadScene.class, 
               GlobalServices.sceneManager.currentScene);

            CreateLeadScene.switchScene(false);
         }
      }

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray heroArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Heros"));

      JsonIterator it = heroArray.items.iterator();
      while (it.hasNext())
      {
         JsonValue heroNode = it.next();
         JsonArray heroEntry = (JsonArray) castTo(JsonArray.class, 
            heroNode);

         // The entry layout is positional: 0 unique id, 1 template id, 2 level, 3 exp, 4 position,
         // 5 character flag, 6 lock, 7 talent count, 8 consumed pieces.
         PlayerProperty hero = new PlayerProperty().asProperty();
         hero.putValue("hero_only_id", heroEntry.items.get(0).asInt());
         hero.putValue("heroid", heroEntry.items.get(1).asInt());
         hero.putValue("hero_level", heroEntry.items.get(2).asInt());
         hero.putValue("hero_exp", heroEntry.items.get(3).asInt());
         hero.putValue("hero_position", heroEntry.items.get(4).asInt());
         hero.putValue("is_character", heroEntry.items.get(5).asInt());
         hero.putValue("is_lock", heroEntry.items.get(6).asInt());
         hero.putValue("lock_talent_num", heroEntry.items.get(7).asInt());
         hero.putValue("hero_consume_piece", heroEntry.items.get(8).asInt());

         GlobalServices.configLoader.dataFile.put(hero.getValue("hero_only_id"), hero);

         // Flag value 1 marks the main character; if several entries carry it, the last one read
         // wins.
         if (heroEntry.items.get(5).asInt() == 1)
            GlobalServices.configLoader.activeState.putValue("character_heroOnlyId", 
               heroEntry.items.get(0).asInt());

         // Track heroes with rarity >= 4 that aren't the main character
         HeroTemplate tmpl = GlobalServices.configLoader.characterMap.get(hero.getValue(
               "heroid"));

         // quality / 10 keeps the tens digit, so 45 gives 4 and passes while 39 gives 3 and fails.
         // A hero with no template is skipped.
         if (tmpl != null && tmpl.quality / 10 >= 4)
         {
            if (heroEntry.items.get(5).asInt() != 1)
            {
               // The findNode check keeps one entry per template id, so several heroes of the same
               // template add it only once.
               if (GlobalServices.configLoader.cardBuffer.findNode(hero.getValue("heroid")) == 
                  null)
                  GlobalServices.configLoader.cardBuffer.put(hero.getValue("heroid"), 
                     hero.getValue("heroid"));
            }
         }
      }

      // The same scene dispatch as onResponse, but with true.
      if (GlobalServices.sceneManager.currentScene != null)
      {
         if (GlobalServices.sceneManager.currentScene.sceneType == 2)
         {
            LoginScene loginScene = (LoginScene) castTo(
               LoginScene.class, 
               GlobalServices.sceneManager.currentScene);

            LoginScene.openServerList(true);
         }
         else if (GlobalServices.sceneManager.currentScene.sceneType == 5)
         {
            CreateLeadScene createScene = (CreateLeadScene) castTo(
               CreateLeadScene.class, 
               GlobalServices.sceneManager.currentScene);

            CreateLeadScene.switchScene(true);
         }
         // Elsewhere (HeroFragmentUseAction's new hero) the fade requestHeroes raised comes down here.
         else
         {
            GameScene.applyScreenFade(false, true, 0.5f);
         }
      }

      return false;
   }
}
