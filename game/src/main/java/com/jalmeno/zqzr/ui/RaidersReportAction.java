package com.jalmeno.zqzr.ui;

/**
 * Raiders/Report: Fetches the raid reports; clears the report badge.
 */
final class RaidersReportAction extends ServerRequest {
    @Override
    public final boolean process() {
        GlobalServices.configLoader.activeState.putValue("NewRobReport", 0);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/Report", errorCode);
        return 0;
    }
}
