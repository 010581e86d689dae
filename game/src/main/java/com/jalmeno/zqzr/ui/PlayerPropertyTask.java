/*
 * Fetches named player properties and, on login, moves the player into the game. requestProperties
 * records the comma-separated names in keys, sets needsUpdate and sends the request to
 * Player/Property. process pairs each returned value with the key at the same position and stores
 * it in activeState as a string or an integer. When needsUpdate is set, process requests heroes,
 * and handleEnter reports the player, initializes game data from the login or character-creation
 * scene, and sets LoginGetPropertySucess. The error path runs handleEnter with false, which skips
 * the report and, from character creation, fades instead of changing scene.
 */
package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.Util.arrayLength;
import static com.jalmeno.zqzr.ui.Util.castTo;
import static com.jalmeno.zqzr.ui.Util.fail;
import static com.jalmeno.zqzr.ui.Util.split;

import com.dataeye.DCCoin;

final class PlayerPropertyTask extends ServerRequest
{
   /**
    * Set by requestProperties; when it is false, handleEnter does nothing.
    */
   boolean needsUpdate = false;
   /**
    * Requested names in send order. process matches the returned values to them by index, so their
    * order must match the request.
    */
   StringList keys = new StringList();

   private int handleEnter(boolean buildPanel)
   {
      {
         if (needsUpdate)
         {
            // Report entering the game to analytics
            if (buildPanel)
            {
               // The player report needs the server view; without one the report is skipped, but
               // the scene still advances.
               if (GlobalServices.gameApi.view != null)
               {
                  GlobalServices.userCallback.setPlayerInfo(
                     GlobalServices.gameApi.view.title, 
                     GlobalServices.gameApi.view.content, 
                     GlobalServices.configLoader.activeState.getValue("Sex"), 
                     18,  // Default age
                     GlobalServices.gameApi.channelId, 
                     GlobalServices.configLoader.activeState.getString("Name"),
                     GlobalServices.configLoader.activeState.getValue("Lv"));

                  String msg = "gmarket.OnGameEntered ServerId=" + GlobalServices.gameApi.view.title +
                               "   ServerName=" + GlobalServices.gameApi.view.title +
                               "   Sex=" + String.valueOf(GlobalServices.configLoader.activeState.getValue("Sex")) +
                               "   Age=18" + "   CharacterId=" + String.valueOf(GlobalServices.gameApi.channelId) +
                               "   CharacterName=" + GlobalServices.configLoader.activeState.getString("Name") +
                               "   CharacterLv=" + String.valueOf(GlobalServices.configLoader.activeState.getValue("Lv"));
               }
            }

            // Enter the game world from the login or character creation scene
            if (GlobalServices.sceneManager.currentScene.sceneType == 2)
            {
               LoginScene loginScene = (LoginScene) castTo(
                  LoginScene.class, 
                  GlobalServices.sceneManager.currentScene);

               // From the login scene, game data is initialized without a scene change here.
               GlobalServices.gameApi.initGameData();
            }
            else if (GlobalServices.sceneManager.currentScene.sceneType == 5)
            {
               CreateLeadScene createScene = (CreateLeadScene) castTo(
                  CreateLeadScene.class, 
                  GlobalServices.sceneManager.currentScene);

               // From character creation, success changes to scene 6 and failure only fades; game
               // data is initialized either way.
               if (buildPanel)
                  GlobalServices.sceneManager.changeScene(6, 
                     false);
               else
                  CreateLeadScene.applyScreenFade(
                     false, true, 0.5f);

               GlobalServices.gameApi.initGameData();
            }
            else
            {
               fail("GetProperty:gamescene is not GAMESCENE_LOGIN");
            }
            // Reached on both success and error whenever needsUpdate is set.
            GlobalServices.configLoader.activeState.putValue("LoginGetPropertySucess", 1);
         }
      }
      return 0;
   }

   @Override
   public final int onResponse(String payload)
   {
      showError("Player/Property", payload);

      handleEnter(false);

      return 0;
   }

   /**
    * propertyNames is sent unchanged as p, for example "Name,Lv,Gold", and is split on commas so
    * that keys gains Name, Lv and Gold in that order.
    */
   public final int requestProperties(String propertyNames, 
      boolean autoEnter)
   {
      needsUpdate = autoEnter;

      String current = "";
      String[] tokens = split(propertyNames, ",");

      for (int i = 0; i < arrayLength(tokens); i++)
      {
         current = tokens[i];

         keys.add(current);
      }

      GlobalServices.gameApi.lastError = "";

      sendRequest(GlobalServices.configLoader.serverUrl, "Player/Property", 
         "seq=" + String.valueOf(seq) + 
            "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + 
            "&tk=" + GlobalServices.gameApi.token + "&p=" + propertyNames, 
         1);

      return 0;
   }

   @Override
   public final boolean process()
   {
      JsonArray propsArray = (JsonArray) castTo(JsonArray.class, 
         packet.get("Properties"));

      // Either mismatch shows a message and skips both storing the values and handleEnter, so
      // entering the game does not continue.
      if (propsArray == null && keys.size() > 0)
         GlobalServices.sceneManager.showMessage(
            "sPktGetProperty  ERROR, Properties is empty....", true, 
            60000);
      else if (propsArray.items.size() != keys.size())
         GlobalServices.sceneManager.showMessage(
            "sPktGetProperty  ERROR, count is wrong....", true, 
            60000);
      else
      {
         String current = "";
         int arrIdx = 0;

         JsonIterator it = propsArray.items.iterator();
         while (it.hasNext())
         {
            JsonValue node = it.next();
            // Values are positional: the nth value belongs to the nth requested name.
            current = keys.get(arrIdx);

            // These properties are stored as strings, all others as integers
            if (current.compareTo("Name") == 0 || 
               current.compareTo("Guide") == 0 || 
               current.compareTo("GetApHourByDay") == 0 || 
               current.compareTo("LastLoginTime") == 0 || 
               current.compareTo("GetDaysAward") == 0 || 
               current.compareTo("GetLevelAward") == 0)
            {
               GlobalServices.configLoader.activeState.putString(current, "");
               GlobalServices.configLoader.activeState.putString(current, node.asString());
            }
            else
            {
               if (current.compareTo("Gold") == 0)
               {
                  GlobalServices.userCallback.prefix = "GoldInIt";
                  int goldVal = node.asInt();
                  // A gold value of zero is not passed to DCCoin, although it is still stored
                  // below.
                  if (goldVal != 0)
                     // Update coin count
                     DCCoin.setCoinNum(goldVal, "Gold");

                  String msg = "gmarket.OnCoinUpdate Type=Gold  val=" + node.asString();
               }

               GlobalServices.configLoader.activeState.putValue(current, 0);
               GlobalServices.configLoader.activeState.putValue(current, node.asInt());
            }
            arrIdx++;
         }

         // Heroes are requested before handleEnter starts entering the game.
         if (needsUpdate)
            GlobalServices.gameApi.requestHeroes();

         handleEnter(true);
      }

      // Returns true, unlike the other request tasks here, which return false.
      return true;
   }
}
