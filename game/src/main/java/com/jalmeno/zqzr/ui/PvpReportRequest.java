package com.jalmeno.zqzr.ui;

/**
 * Pvp/Report: Fetches the arena reports; the reply's LastPvpLogId marks them read.
 */
final class PvpReportRequest extends ServerRequest {
    @Override
    public final boolean process() {
        GlobalServices.configLoader.activeState.putValue("LastPvpLogId", this.packet.getInt("LastPvpLogId", 0));
        GameScene.applyScreenFade(false, true, 0.5F);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Pvp/Report", errorCode);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }
}
