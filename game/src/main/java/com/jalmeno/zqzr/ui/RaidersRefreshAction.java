package com.jalmeno.zqzr.ui;

/**
 * Raiders/Refresh: Refreshes the list of players holding the chips of item itemId, then reopens
 * the raid panel.
 */
final class RaidersRefreshAction extends ServerRequest {
    int itemId = 0;

    @Override
    public final boolean process() {
        if (GlobalServices.sceneManager.currentScene.sceneType == 11) {
            // the players holding the chip, one a row: a figure of their leading hero (tapped: 10017, plunder) and their level, name and power
            RobMainLayer layer = (RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene);
            layer.clearLists();
            JsonArray players = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("Players"));
            for (int i = 0; players != null && i < players.size() && i < Util.arrayLength(layer.playerLayers); ++i) {
                JsonArray player = (JsonArray) Util.castTo(JsonArray.class, players.get(i));
                SpriteLayer row = new SpriteLayer().resetAndShow();
                row.create(layer.playerLayers[i], (int) layer.playerLayers[i].width, (int) layer.playerLayers[i].height, (int) layer.playerLayers[i].width, (int) layer.playerLayers[i].height, 1);
                layer.actionTree.put(i, row);
                String model = GlobalServices.configLoader.actorPool.get(GlobalServices.configLoader.characterMap.get(player.get(4).asInt()).model);
                layer.aniLoader.insert("hero_ani/" + model + ".json");
                ListCell cell = new ListCell().prepareCell();
                // drawn at the row's centre, and a tap anywhere on the row reaches it
                cell.initFromObject(row, (int) row.width / 2, (int) row.height / 2, layer.aniLoader, model, "");
                cell.setWidth(row.width);
                cell.setHeight(row.height);
                cell.setPivotMode(1);
                cell.play("stand", true);
                cell.rowIndex = this.itemId;
                cell.itemCount = player.get(0).asInt();
                cell.label = player.get(1).asString();
                cell.tagName = "10017";
                cell.setTouchEnabled(true);
                cell.setRootObject(layer);
                layer.lvNames[i].setText("Lv." + String.valueOf(player.get(2).asInt()) + " " + player.get(1).asString());
                layer.fightvalNames[i].setText("\u6218\u6597\u529b:" + String.valueOf(player.get(3).asInt()));
            }
            GameScene.applyScreenFade(false, true, 0.5F);
        }
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/Refresh", errorCode);
        if (GlobalServices.sceneManager.currentScene.sceneType == 11)
            ((RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene)).onRobResult(false);
        return 0;
    }
}
