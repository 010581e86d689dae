package com.jalmeno.zqzr.ui;

/**
 * Raiders/WarFree: Buys a truce of kind type; the reply holds the new RaidersWarFreeTime.
 */
final class RaidersWarFreeAction extends ServerRequest {
    int type = 0;

    @Override
    public final boolean process() {
        GlobalServices.configLoader.activeState.putValue("RaidersWarFreeTime", this.packet.getInt("RaidersWarFreeTime", 0));
        GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/WarFree", errorCode);
        return 0;
    }
}
