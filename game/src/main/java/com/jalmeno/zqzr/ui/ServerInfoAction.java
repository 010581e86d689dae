package com.jalmeno.zqzr.ui;

/**
 * Server/Info: Reads the server time ("Time") into GameApi.serverTime.
 */
final class ServerInfoAction extends ServerRequest {
    @Override
    public final boolean process() {
        GlobalServices.gameApi.serverTime = this.packet.getInt("Time", 0);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Server/Info", errorCode);
        return 0;
    }
}
