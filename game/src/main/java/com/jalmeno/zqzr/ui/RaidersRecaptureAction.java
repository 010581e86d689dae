package com.jalmeno.zqzr.ui;

/**
 * Raiders/Recapture: Takes back a chip from the raider rId (pId: the chip position) with the
 * formation ids; the reply is a battle.
 */
final class RaidersRecaptureAction extends ServerRequest {
    int rId = 0;
    int pId = 0;
    String ids = "";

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
        state.phase = 4;
        state.isWin = this.packet.getInt("Win", 0);
        state.expGain = this.packet.getInt("Exp", 0);
        state.coinGain = this.packet.getInt("Coin", 0);
        // the result's chip, its card (the reward won) and the three cards not picked
        state.chipId = this.pId;
        state.chipGot = this.packet.getInt("Chip", 0);
        state.robReward = this.packet.getString("Effects", "");
        state.otherRewards.clear();
        JsonIterator awards = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("Award"))).items.iterator();
        while (awards.hasNext()) {
            state.otherRewards.add(awards.next().asString());
        }
        state.keyE = this.rId;
        state.keyA = this.pId;
        state.keyD = this.ids;
        // the EP the raid took (Expend_EP), as the arena's fight takes its own (PvpFightRequest)
        GlobalServices.configLoader.activeState.setInt("EP", GlobalServices.configLoader.activeState.getInt("EP") - GlobalServices.configLoader.loginInfo.expendEp);
        GlobalServices.sceneManager.changeScene(7, false);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/Recapture", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);if (GlobalServices.sceneManager.currentScene.sceneType == 11)
            ((RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene)).onRobResult(false);
        return 0;
    }
}
