/*
 * Handles the reply to an elite boss battle: process fills the shared pending SceneState from the
 * reply and switches to scene 7, and onResponse shows the error and fades the screen out.
 */
package com.jalmeno.zqzr.ui;

/**
 * Instance/EliteBattleBo: Starts an elite (boss) battle at level with the boss bo and, when not
 * empty, the hero ids ids.
 */
final class EliteBattleAction extends ServerRequest {
    int level = 0;
    int boss = 0;
    String ids = "";

    @Override
    public final boolean process() {
        SceneState state = GlobalServices.featureGate.pendingTips;
        state.reset();
        JsonIterator iterator = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("Log"))).items.iterator();
        // Log strings go into slots in reply order, starting at index 0.
        int i = 0;
        while (iterator.hasNext()) {
            state.slots[i] = iterator.next().asString();
            i++;
        }
        state.phase = 2;
        state.isWin = this.packet.getInt("Win", 0);
        state.expGain = this.packet.getInt("Exp", 0);
        state.coinGain = this.packet.getInt("Coin", 0);
        state.stageNo = this.level;
        state.stageId = this.boss;
        // The scene change comes after every field of state is set.
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Instance/EliteBattleBo", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
