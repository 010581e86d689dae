/*
 * Handles the Pvp/Report reply. process stores LastPvpLogId in activeState. If the arena scene is
 * current, it adds one tappable text row per report to the report list. onResponse shows the
 * error. Both methods lift the screen fade.
 */
package com.jalmeno.zqzr.ui;

/**
 * Pvp/Report: Fetches the arena reports and lists them; the reply's LastPvpLogId marks them read.
 */
final class PvpReportRequest extends ServerRequest {
    @Override
    public final boolean process() {
        // This is stored before the scene check, so the id is recorded even when the arena is not
        // showing. A missing key stores 0.
        GlobalServices.configLoader.activeState.putValue("LastPvpLogId", this.packet.getInt("LastPvpLogId", 0));
        if (GlobalServices.sceneManager.currentScene.sceneType == 13) {
            // the player's past fights, one a row in the report list (tapped: 10007_id_mode_won_name, its replay)
            ArenaLayer arena = (ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene);
            JsonArray reports = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("Reports"));
            for (int i = 0; i < reports.size(); ++i) {
                JsonArray report = (JsonArray) Util.castTo(JsonArray.class, reports.get(i));
                TextLabel row = new TextLabel().updateTweens();
                // Rows are stacked 40 pixels apart, so the third report sits at y 80. The text is
                // the opponent name, report[3], followed by one of two suffixes chosen by
                // report[2] == 1.
                row.init(arena.reportListLayer, 0, i * 40, GlobalServices.sceneManager.overlayScene, "VS " + report.get(3).asString()
                        + (report.get(2).asInt() == 1 ? " \u80dc" : " \u8d25"), (int) arena.reportListLayer.width, 40);
                // Report [12, 2, 1, "x"] gives the tag "10007_12_2_1_x".
                row.tagName = "10007_" + report.get(0).asInt() + "_" + report.get(1).asInt() + "_" + report.get(2).asInt() + "_" + report.get(3).asString();
                row.setTouchEnabled(true);
                row.setRootObject(arena);
            }
        }
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Pvp/Report", errorCode);
        // The fade is lifted even when the request failed.
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
