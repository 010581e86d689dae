package com.jalmeno.zqzr.ui;

/**
 * Player/RechargeState: Reads which recharge items were already bought once ("Ids") for the first-
 * recharge bonus.
 */
final class RechargeStateAction extends ServerRequest {
    boolean showLoading = false;

    @Override
    public final boolean process() {
        GlobalServices.configLoader.activeState.putString("RechargeIds", this.packet.getString("Ids", ""));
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
