/*
 * Grants the reply's rewards, then collects the drawn hero ids and hands them to the lottery
 * dialog if it is open. On an error reply it hands that dialog null instead, so an open dialog
 * hears of both outcomes.
 */
package com.jalmeno.zqzr.ui;

/**
 * RecruitHero/Get: Recruits heroes; the reply "HeroIds" lists the heroes drawn, which the lottery
 * screen shows.
 */
final class RecruitHeroAction extends ServerRequest {
    @Override
    public final boolean process() {
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        HitStarList heroIds = new HitStarList();
        JsonArray ids = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("HeroIds"));
        // When ids is null the list stays empty, and the empty list is still passed on.
        if (ids != null)
            for (int i = 0; i < ids.size(); ++i)
                heroIds.add(ids.get(i).asInt());
        // If the lottery form is not active, the collected ids are dropped.
        DialogView dialog = SceneSwitcher.findActive("lottery_main_form");
        if (dialog != null)
            ((LotteryScreen) Util.castTo(LotteryScreen.class, dialog)).applyDrawResult(heroIds);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("RecruitHero/Get", errorCode);
        DialogView dialog = SceneSwitcher.findActive("lottery_main_form");
        if (dialog != null)
            ((LotteryScreen) Util.castTo(LotteryScreen.class, dialog)).applyDrawResult(null);
        return 0;
    }
}
