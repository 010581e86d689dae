/*
 * Turns a world boss battle reply into the pending scene state and switches to scene 7. The state
 * is cleared first, then filled with the Log text, phase 6 and the IsWin flag. It also gets the
 * reply's Hp pair, this request's attackerId and attackerLevel, the battle id and a total of
 * 20000. onResponse shows the error and calls applyScreenFade.
 */
package com.jalmeno.zqzr.ui;

final class WorldBossBattleAction extends ServerRequest {
    int attackerId = 0;
    int attackerLevel = 0;

    @Override
    public final int onResponse(String json) {
        showError("WorldBoss/Battle", json);
        GameScene.applyScreenFade(false, true, 0.5f);
        return 0;
    }

    @Override
    public final boolean process() {
        SceneState battle = GlobalServices.featureGate.pendingTips;
        // Clearing the buffer and every slot keeps text from an earlier battle out of this one.
        battle.buffer.clear();
        for (int i = 0; i < Util.arrayLength(battle.slots); i++) {
            battle.slots[i] = "";
        }
        battle.slots[0] = this.packet.get("Log").asString();
        battle.phase = 6;
        battle.isWin = this.packet.getInt("IsWin", 0);
        JsonArray ja = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("Hp"));
        battle.bossCurHi = ja.items.get(0).asInt();
        battle.bossCurLo = ja.items.get(1).asInt();
        battle.bossMaxHi = this.attackerId;
        battle.bossMaxLo = this.attackerLevel;
        battle.heroes = GlobalServices.configLoader.battleState.battleId;
        battle.total = 20000;
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }
}
