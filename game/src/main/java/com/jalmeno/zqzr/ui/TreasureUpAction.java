package com.jalmeno.zqzr.ui;

final class TreasureUpAction extends ServerRequest {
    @Override
    public final int onResponse(String json) {
        showError("Treasure/Up", json);
        SceneSwitcherAccess.getInstance();
        BackArrowPage page = (BackArrowPage) Util.castTo(BackArrowPage.class, SceneSwitcher.openMainPage("1"));
        if (page != null) {
            page.applyTreasureUp(false);
        }
        return 0;
    }

    @Override
    public final boolean process() {
        SceneSwitcherAccess.getInstance();
        BackArrowPage page = (BackArrowPage) Util.castTo(BackArrowPage.class, SceneSwitcher.openMainPage("1"));
        if (page != null) {
            page.applyTreasureUp(true);
        }
        ConfigLoader.reset();
        return false;
    }
}
