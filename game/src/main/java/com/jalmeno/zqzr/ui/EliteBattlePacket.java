/*
 * Handles the reply to an elite stage battle: process copies the log, result, gains and reward
 * effects into the shared pending SceneState, stores the returned AP and EliteInstanceTimes in the
 * active config state, reads the battle scene and monster ids, then switches to scene 7;
 * onResponse shows the error and fades the screen.
 */
package com.jalmeno.zqzr.ui;

/**
 * Instance/EliteBattle: Starts the elite battle levelId of chapter stageId (entryId: the entry
 * picked); the reply is a battle.
 */
final class EliteBattlePacket extends ServerRequest {
    int stageId = 0;
    int levelId = 0;
    int entryId = 0;

    @Override
    public final boolean process() {
        SceneState state = GlobalServices.featureGate.pendingTips;
        state.reset();
        JsonIterator iterator = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("Log"))).items.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // Log strings fill slots in reply order from index 0.
            state.slots[i] = iterator.next().asString();
            i++;
        }
        state.phase = 2;
        state.isWin = this.packet.getInt("Win", 0);
        state.expGain = this.packet.getInt("Exp", 0);
        state.coinGain = this.packet.getInt("Coin", 0);
        state.chapterNo = this.stageId;
        state.stageNo = this.levelId;
        state.stageId = this.entryId;
        state.rewardList = this.packet.getString("Effects", "");
        // AP and the elite count come from the reply, with 0 when a key is absent.
        GlobalServices.configLoader.activeState.putValue("AP", this.packet.getInt("AP", 0));
        GlobalServices.configLoader.activeState.putValue("EliteInstanceTimes", this.packet.getInt("EliteInstanceTimes", 0));
        JsonObject battle = (JsonObject) Util.castTo(JsonObject.class, this.packet.get("Battle"));
        state.mapId = battle.getInt("SceneId", 0);
        JsonIterator monsters = ((JsonArray) Util.castTo(JsonArray.class, battle.get("Monsters"))).items.iterator();
        while (monsters.hasNext()) {
            // Each monster id is appended to state.buffer in the order the Battle object lists it.
            state.buffer.add(monsters.next().asInt());
        }
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Instance/EliteBattle", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
