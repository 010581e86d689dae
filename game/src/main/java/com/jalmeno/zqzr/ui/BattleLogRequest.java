/*
 * Loads a raid battle log into the shared scene state and switches to scene 7 to replay it; on an
 * error it shows the message and fades the screen instead.
 */
package com.jalmeno.zqzr.ui;

/**
 * Raiders/GetBattleLog: Fetches the battle of raid log robId against playerName; the battle scene
 * replays it.
 */
final class BattleLogRequest extends ServerRequest {
    int robId = 0;
    String playerName = "";

    @Override
    public final boolean process() {
        SceneState state = GlobalServices.featureGate.pendingTips;
        // Reset first so nothing from an earlier battle stays in the state.
        state.reset();
        JsonIterator iterator = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("Log"))).items.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // Log lines fill the slots from index 0 in reply order, so slots must hold every line.
            state.slots[i] = iterator.next().asString();
            i++;
        }
        state.phase = 5;
        state.isWin = this.packet.getInt("Win", 0);
        state.expGain = this.packet.getInt("Exp", 0);
        state.coinGain = this.packet.getInt("Coin", 0);
        state.stageId = this.robId;
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/GetBattleLog", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
