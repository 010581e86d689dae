package com.jalmeno.zqzr.ui;

/**
 * Instance/NormalBattle: Starts a normal instance battle; the reply carries the battle, which the
 * battle scene plays.
 */
final class NormalBattleAction extends ServerRequest {
    int instanceId = 0;
    int level = 0;
    int difficulty = 0;
    int extra = 0;

    @Override
    public final boolean process() {
        SceneState state = GlobalServices.featureGate.pendingTips;
        state.reset();
        JsonIterator iterator = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("Log"))).items.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            state.slots[i] = iterator.next().asString();
            i++;
        }
        state.phase = 1;
        state.isWin = this.packet.getInt("Win", 0);
        state.expGain = this.packet.getInt("Exp", 0);
        state.coinGain = this.packet.getInt("Coin", 0);
        state.chapterNo = this.instanceId;
        state.stageNo = this.level;
        state.starCount = this.difficulty;
        state.awardId = this.extra;
        state.stageId = this.level;
        state.stars = this.packet.getInt("Star", 0);
        // the AP and the stage's times fought the server now holds (the stage form's AP check and fights left)
        GlobalServices.configLoader.activeState.putValue("AP", this.packet.getInt("AP", 0));
        GlobalServices.configLoader.cellPool.get(this.level).z = this.packet.getInt("Times", 0);
        // the elite stages the win opened, kept as Instance/State keeps them (the elite tab, FeatureGate.hasEliteBattleProgress)
        JsonIterator elites = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("Elites"))).items.iterator();
        while (elites.hasNext()) {
            IntVector3 elite = new IntVector3();
            elite.y = elites.next().asInt();
            elite.x = 1;
            GlobalServices.configLoader.cellPool.put(elite.y, elite);
        }
        JsonObject battle = (JsonObject) Util.castTo(JsonObject.class, this.packet.get("Battle"));
        state.mapId = battle.getInt("SceneId", 0);
        JsonIterator monsters = ((JsonArray) Util.castTo(JsonArray.class, battle.get("Monsters"))).items.iterator();
        while (monsters.hasNext()) {
            state.buffer.add(monsters.next().asInt());
        }
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Instance/NormalBattle", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
