package com.jalmeno.zqzr.ui;

/**
 * RecruitHero/State: Reads the recruit state (free draw times) into the player properties.
 */
final class RecruitHeroStateAction extends ServerRequest {
    boolean showLoading = false;

    @Override
    public final boolean process() {
        JsonArray states = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("States"));
        if (states != null)
            for (int i = 0; i < states.size(); ++i) {
                JsonArray state = (JsonArray) Util.castTo(JsonArray.class, states.get(i));
                GlobalServices.configLoader.activeState.putValue("RecruitHero_" + state.get(0).asString(), state.get(1).asInt());
            }
        if (this.showLoading)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("RecruitHero/State", errorCode);
        if (this.showLoading)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
