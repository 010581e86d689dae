/*
 * Handles the Raiders/Report reply. process clears NewRobReport. When scene type 11 is current, it
 * turns each report array into a Payload, stores it in playerTree by robId and adds a tappable
 * text row for it to the message list. It then stops the tweens on the message layers and lifts
 * the screen fade. onResponse only shows the error.
 */
package com.jalmeno.zqzr.ui;

/**
 * Raiders/Report: Fetches the raid reports; clears the report badge.
 */
final class RaidersReportAction extends ServerRequest {
    @Override
    public final boolean process() {
        // The badge is cleared before the scene check, so it resets even when the raid scene is
        // not showing.
        GlobalServices.configLoader.activeState.putValue("NewRobReport", 0);
        if (GlobalServices.sceneManager.currentScene.sceneType == 11) {
            // the plunders made on the player, one a row in the message list (tapped: 10019, the report)
            RobMainLayer layer = (RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene);
            JsonArray reports = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("Reports"));
            for (int i = 0; i < reports.size(); ++i) {
                JsonArray report = (JsonArray) Util.castTo(JsonArray.class, reports.get(i));
                Payload data = new Payload();
                // Report positions 0 to 8 fill robId, level, name, fightval, heroId, quality,
                // itemName, chipIndex and chipId in that order.
                data.robId = report.get(0).asInt();
                data.level = report.get(1).asInt();
                data.name = report.get(2).asString();
                data.fightval = report.get(3).asInt();
                data.heroId = report.get(4).asInt();
                data.quality = report.get(5).asInt();
                data.itemName = report.get(6).asString();
                data.chipIndex = report.get(7).asInt();
                data.chipId = report.get(8).asInt();
                // The same robId goes into the row's tag below, which links each row to its entry
                // here.
                layer.playerTree.insert(data.robId, data);
                TextLabel row = new TextLabel().updateTweens();
                // Rows are 40 pixels tall and stacked by index, so report 2 sits at y 80. The text
                // joins the raider name, item name and chip index.
                row.init(layer.messageList, 0, i * 40, GlobalServices.sceneManager.overlayScene, data.name + "\u62a2\u593a\u4e86\u60a8\u7684"
                        + data.itemName + "\u788e\u7247" + data.chipIndex, (int) layer.messageList.width, 40);
                row.tagName = "10019_" + data.robId;
                row.setTouchEnabled(true);
                row.setRootObject(layer);
            }
            // Both message layers have their running tweens stopped once all rows are in place.
            layer.messageMaskLayer.stopAllTweens();
            layer.messageListLayer.stopAllTweens();
        }
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        // Unlike process, this path leaves the screen fade as it is.
        showError("Raiders/Report", errorCode);
        return 0;
    }
}
