/*
 * Turns an event battle reply into the shared battle state in featureGate.pendingTips and switches
 * to scene 7. process fills in the log, result, rewards, star level, stage and map ids and monster
 * list, and counts a win for eventId in configLoader.cardList. onResponse only reports the error
 * and lifts the screen fade.
 */
package com.jalmeno.zqzr.ui;

final class InstanceEventBattle extends ServerRequest {
    int eventId = 0;
    int level = 0;
    boolean won = false;

    @Override
    public final int onResponse(String s)
    {
        showError("Instance/EventBattle", s);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }

    @Override
    public final boolean process()
    {
        SceneState sceneState = GlobalServices.featureGate.pendingTips;
        sceneState.reset();
        JsonIterator iterator = ((JsonArray)Util.castTo(JsonArray.class, packet.get("Log"))).items.iterator();
        int i = 0;
        while(iterator.hasNext())
        {
            JsonValue jsonvalue = iterator.next();
            // Log strings fill slots from index 0 in order, so slots must have room for every Log
            // entry.
            sceneState.slots[i] = jsonvalue.asString();
            i++;
        }

        // phase comes from the won field set on the request, while isWin below comes from the
        // reply.
        if(won)
            sceneState.phase = 7;
        else
            sceneState.phase = 8;
        sceneState.seedValue = packet.getInt("", 0);
        sceneState.isWin = packet.getInt("Win", 0);
        // Only a Win of 1 keeps the rewards and counts the clear. An existing cardList entry for
        // eventId has its x raised by one (2 becomes 3); a missing one is created with x = 1 and z
        // = 1.
        if(sceneState.isWin == 1)
        {
            sceneState.expGain = packet.getInt("Exp", 0);
            sceneState.robReward = packet.getString("Effect", "");
            sceneState.rewardList = packet.getString("Effects", "");
            sceneState.coinGain = packet.getInt("Coin", 0);
            IntVector3 intvector3 = GlobalServices.configLoader.cardList.get(eventId);
            if(intvector3 != null)
            {
                intvector3.x++;
            } else
            {
                IntVector3 created = new IntVector3();
                created.y = eventId;
                created.x = 1;
                created.z = 1;
                GlobalServices.configLoader.cardList.put(created.y, created);
            }
        } else
        {
            sceneState.expGain = 0;
            sceneState.robReward = "";
            sceneState.rewardList = "";
            sceneState.coinGain = 0;
        }
        // Requires eventId to be present in styleInfo, because its level is read without a check.
        sceneState.stars = GlobalServices.configLoader.battleState2.styleInfo.get(eventId).level;
        sceneState.stageId = eventId;
        sceneState.stageNo = level;
        JsonObject battle = (JsonObject)Util.castTo(JsonObject.class, packet.get("Battle"));
        sceneState.mapId = battle.getInt("SceneId", 0);
        JsonIterator monsters = ((JsonArray)Util.castTo(JsonArray.class, battle.get("Monsters"))).items.iterator();
        while(monsters.hasNext())
        {
            JsonValue jsonvalue = monsters.next();
            sceneState.buffer.add(jsonvalue.asInt());
        }
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }

}
