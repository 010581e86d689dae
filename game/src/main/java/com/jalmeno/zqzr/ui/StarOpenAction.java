/*
 * Handles the reply to opening a star. On success, the granted rewards are applied, and they are
 * listed only when the reward text is not empty. StarLv is then set, loading ends, and an open
 * horoscope form is told true. On error, the message is shown, loading ends, and the form gets
 * false with the same starId.
 */
package com.jalmeno.zqzr.ui;

/**
 * Star/Open: Opens the next star (starId); the reply carries the granted rewards and the new
 * StarLv.
 */
final class StarOpenAction extends ServerRequest {
    int starId = 0;

    @Override
    public final boolean process() {
        String rewards = GlobalServices.configLoader.applyRewards(this.packet, "", 1);
        if (rewards.length() > 0)
            GlobalServices.sceneManager.overlay.showItemList(rewards, "", true);
        // StarLv takes the starId this request was sent with, not a value read from the reply.
        GlobalServices.configLoader.activeState.putValue("StarLv", this.starId);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        DialogView horoscope = SceneSwitcher.findActive("horoscrope_form");
        if (horoscope != null)
            ((HoroscopeScene) Util.castTo(HoroscopeScene.class, horoscope)).unlockStar(true, this.starId);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Star/Open", errorCode);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        DialogView horoscope = SceneSwitcher.findActive("horoscrope_form");
        if (horoscope != null)
            ((HoroscopeScene) Util.castTo(HoroscopeScene.class, horoscope)).unlockStar(false, this.starId);
        return 0;
    }
}
