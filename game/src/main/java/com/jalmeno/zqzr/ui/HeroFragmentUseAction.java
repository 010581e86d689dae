package com.jalmeno.zqzr.ui;

final class HeroFragmentUseAction extends ServerRequest {
    int poolIndex = -1;

    @Override
    public final int onResponse(String json) {
        showError("HeroFragment/Use", json);
        ViewManager.getInstance();
        DialogView wid = SceneSwitcher.findActive("lottery_main_form");
        if (wid != null) {
            ((LotteryScreen) Util.castTo(LotteryScreen.class, wid)).setOnDrawResult(false, -1, -1);
        }
        ViewManager.getInstance().update(false, true);
        return 0;
    }

    @Override
    public final boolean process() {
        ViewManager.getInstance();
        DialogView wid = SceneSwitcher.findActive("lottery_main_form");
        if (wid != null) {
            ((LotteryScreen) Util.castTo(LotteryScreen.class, wid)).setOnDrawResult(true, this.packet.getInt("", 0), this.poolIndex);
        }
        ViewManager.getInstance().update(false, true);
        GameContext.api.pushRecord();
        return false;
    }
}
