package com.jalmeno.zqzr.ui;

/**
 * Player/RechargeState: whether the first recharge (and its bonus) is already used; "FirstRecharge"
 * 1 sets the flag that a "Recharge" push notice also sets (see ServerRequest.handlePushMessages).
 */
final class RechargeStateAction extends ServerRequest {
    boolean showLoading = false;

    @Override
    public final boolean process() {
        GlobalServices.configLoader.firstRechargeDone = this.packet.getInt("FirstRecharge", 0) == 1;
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Player/RechargeState", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }

    @Override
    public final int onTimeout() {
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
