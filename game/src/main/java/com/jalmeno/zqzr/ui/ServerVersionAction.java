package com.jalmeno.zqzr.ui;

/**
 * Server/GetVer: Asks for the version of the config file key; the reply's "Ver" names the file to
 * fetch through the url template, whose loader fills the data.
 */
final class ServerVersionAction extends ServerRequest {
    String key = "";
    boolean showLoading = false;

    @Override
    public final boolean process() {
        String ver = this.packet.getString("Ver", "");
        if (this.key.compareTo("SoulJadeShop") == 0)
            GlobalServices.gameApi.openUrlByPair(this.key, ver, this.showLoading);
        else if (this.key.compareTo("RecruitHero") == 0)
            GlobalServices.gameApi.openUrlByName(this.key, ver, this.showLoading);
        else if (this.key.compareTo("NoticeMsg") == 0)
            GlobalServices.gameApi.openNoticeUrl(this.key, ver, this.showLoading);
        else if (this.key.compareTo("PvpShop") == 0)
            GlobalServices.gameApi.openPvpShopUrl(this.key, ver);
        else if (this.key.compareTo("Shop") == 0)
            GlobalServices.gameApi.openGameShopUrl(this.key, ver);
        if (this.showLoading)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Server/GetVer", errorCode);
        if (this.showLoading)
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
