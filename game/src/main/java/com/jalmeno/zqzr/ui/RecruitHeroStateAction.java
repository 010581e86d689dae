package com.jalmeno.zqzr.ui;

/**
 * RecruitHero/State: the draw state of each recruit kind. "States" holds [kind, draws, freeSeconds]
 * entries: the kind's record in ConfigLoader.dataSink gets "ltimes" (draws so far, for the
 * guaranteed draw) and "lfreetime" (seconds until the next free draw), and GameApi.buffer the
 * "glottery_tick#kind" countdown that GameScene and the lottery screen count down.
 */
final class RecruitHeroStateAction extends ServerRequest {
    boolean showLoading = false;

    @Override
    public final boolean process() {
        JsonArray states = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("States"));
        if (states != null)
            for (int i = 0; i < states.size(); ++i) {
                JsonArray state = (JsonArray) Util.castTo(JsonArray.class, states.get(i));
                int kind = state.get(0).asInt();
                PlayerProperty record = GlobalServices.configLoader.dataSink.get(kind);
                if (record == null) {
                    record = new PlayerProperty().asProperty();
                    GlobalServices.configLoader.dataSink.put(kind, record);
                }
                record.putValue("ltimes", state.get(1).asInt());
                record.putValue("lfreetime", state.get(2).asInt());
                GlobalServices.gameApi.buffer.putValue("glottery_tick#" + String.valueOf(kind), state.get(2).asInt());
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
