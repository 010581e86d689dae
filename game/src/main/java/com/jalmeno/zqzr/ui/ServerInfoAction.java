package com.jalmeno.zqzr.ui;

/**
 * Server/Info: reads the server clock. The reply's "Time" is in seconds since 1970; GameApi keeps
 * it with the local clock at arrival, and splits it into the time of day and the day number that
 * GameScene counts on from (it asks again when the server day turns), and that day's date and
 * time as text (ConfigLoader.lastMessage). Its "CreateTime" (seconds since 1970: the player's
 * creation, from which the level award window counts) is kept in the same form (ConfigLoader.createTime).
 */
final class ServerInfoAction extends ServerRequest {
    @Override
    public final boolean process() {
        GameApi api = GlobalServices.gameApi;
        api.serverTime = this.packet.getInt("Time", 0);
        api.clockStart = Clock.elapsedMillis();
        api.timeOffset = api.serverTime % 86400;
        api.dayOffset = api.serverTime / 86400;
        java.time.LocalDate date = java.time.LocalDate.ofEpochDay(api.dayOffset);
        api.year = date.getYear();
        api.month = date.getMonthValue();
        api.day = date.getDayOfMonth();
        // The server's date and time ("2026-12-15 08:30:00") that timed features count on from its
        // ServerTime stamp.
        GlobalServices.configLoader.lastMessage = date + " " + FeatureGate.formatTime(api.timeOffset);
        GlobalServices.configLoader.activeState.putString("ServerTime", GlobalServices.configLoader.lastMessage);
        int created = this.packet.getInt("CreateTime", 0);
        GlobalServices.configLoader.createTime = java.time.LocalDate.ofEpochDay(created / 86400) + " " + FeatureGate.formatTime(created % 86400);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Server/Info", errorCode);
        return 0;
    }
}
