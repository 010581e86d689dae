/*
 * Rebuilds the arena's opponent list from the Pvp/Refresh reply. process passes the packet to
 * showPlayers with success true. onResponse shows the error, then calls showPlayers with false and
 * null. showPlayers acts only while scene type 13 is current and the scene is cast to ArenaLayer.
 * On success it releases the old rows, empties rankNodes and builds one Arena_1.json row per
 * player entry. Both paths then lift the screen fade.
 */
package com.jalmeno.zqzr.ui;

/**
 * Pvp/Refresh: the arena opponents. "Players" holds [uId, name, headPic, level, fightVal, rank, pl,
 * battleId] entries; each becomes a row of the arena's player list (kept in rankNodes by rank)
 * whose fight button carries the "10006_uId_pl_battleId_rank" tag the arena's fight handler reads.
 */
final class PvpRefreshAction extends ServerRequest {
    private static int showPlayers(boolean success, JsonObject reply) {
        if (GlobalServices.sceneManager.currentScene.sceneType == 13) {
            ArenaLayer arenaLayer = (ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene);
            // With success false the reply is null, and this block never reads it. The old rows
            // stay as they were.
            if (success && arenaLayer.playerListLayer != null) {
                TreeEntryIterator old = arenaLayer.rankNodes.values().iterator();
                while (old.hasNext()) {
                    // Each row is released while it can still be reached, because after the root
                    // is dropped rankNodes no longer leads to it.
                    old.next().release();
                }
                arenaLayer.rankNodes.root = null;
                JsonArray players = (JsonArray) Util.castTo(JsonArray.class, reply.get("Players"));
                // A reply without Players leaves the list empty.
                for (int i = 0; players != null && i < players.size(); ++i) {
                    JsonArray player = (JsonArray) Util.castTo(JsonArray.class, players.get(i));
                    // Entry positions 0 to 7 are uId, name, headPic, level, fightVal, rank, pl and
                    // battleId.
                    int uId = player.get(0).asInt();
                    String name = player.get(1).asString();
                    int headPic = player.get(2).asInt();
                    int level = player.get(3).asInt();
                    int fightVal = player.get(4).asInt();
                    int rank = player.get(5).asInt();
                    int pl = player.get(6).asInt();
                    String battleId = player.get(7).asString();
                    SpriteLayer layer = new SpriteLayer().resetAndShow();
                    layer.playUi(arenaLayer.playerListLayer, "Arena_1.json", "layer_player", arenaLayer);
                    SpriteLayer iconLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, layer.findByName("playericonlayer", -2, 0, 0));
                    // A headPic of 1 picks herohead_0500. Any other value picks herohead_0501.
                    new SpriteImage().updateTweens().createFromImage(iconLayer, 0, 0, headPic == 1 ? "herohead/herohead_0500.png" : "herohead/herohead_0501.png");
                    ((TextLabel) Util.castTo(TextLabel.class, layer.findByName("player_lvandname", -2, 0, 0)))
                            .setText("<C6>Lv." + String.valueOf(level) + "<CE> <C7>" + name + "<CE>");
                    ((TextLabel) Util.castTo(TextLabel.class, layer.findByName("player_fightval", -2, 0, 0)))
                            .setText(String.valueOf(fightVal));
                    ((BitmapText) Util.castTo(BitmapText.class, layer.findByName("player_rank", -2, 0, 0)))
                            .setText(String.valueOf(rank));
                    ((Button2) Util.castTo(Button2.class, layer.findByName("btn_fight", -2, 0, 0))).tagName =
                            "10006_" + String.valueOf(uId) + "_" + String.valueOf(pl) + "_" + battleId + "_" + String.valueOf(rank);
                    arenaLayer.rankNodes.put(rank, layer);
                }
            }
            // The fade lifts whether or not the refresh succeeded, but only when the arena is the
            // current scene.
            ArenaLayer.applyScreenFade(false, true, 0.5F);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        showPlayers(true, this.packet);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Pvp/Refresh", errorCode);
        showPlayers(false, null);
        return 0;
    }
}
