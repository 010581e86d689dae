/*
 * Finishes a hero-fragment use request on the lottery form, only when that form is active.
 * onResponse shows the error and calls setOnDrawResult(false, -1, -1). process passes true, the
 * reply's Id (default 0) and the preset poolIndex. Both end the loading state, and process then
 * asks for the hero list again.
 */
package com.jalmeno.zqzr.ui;

final class HeroFragmentUseAction extends ServerRequest {
    int poolIndex = -1;

    @Override
    public final int onResponse(String json) {
        showError("HeroFragment/Use", json);
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("lottery_main_form");
        if (wid != null) {
            ((LotteryScreen) Util.castTo(LotteryScreen.class, wid)).setOnDrawResult(false, -1, -1);
        }
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }

    @Override
    public final boolean process() {
        SceneSwitcherAccess.getInstance();
        DialogView wid = SceneSwitcher.findActive("lottery_main_form");
        if (wid != null) {
            ((LotteryScreen) Util.castTo(LotteryScreen.class, wid)).setOnDrawResult(true, this.packet.getInt("Id", 0), this.poolIndex);
        }
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        GlobalServices.gameApi.requestHeroes();
        return false;
    }
}
