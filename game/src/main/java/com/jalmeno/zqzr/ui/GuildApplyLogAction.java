/*
 * Shows the guild's application review list. Both handlers call showReviewList on the GuildLayer,
 * but only while the current scene type is 14: with true and the reply on success, or with false
 * and null on error.
 */
package com.jalmeno.zqzr.ui;

final class GuildApplyLogAction extends ServerRequest {
    private static int applyResult(boolean z, JsonObject jsonObject) {
        if (GlobalServices.sceneManager.currentScene.sceneType == 14) {
            // Both branches make the same call.
            if (z) {
                ((GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene)).showReviewList(z, jsonObject);
            } else {
                ((GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene)).showReviewList(z, jsonObject);
            }
        }
        return 0;
    }

    @Override
    public final int onResponse(String str) {
        showError("Guild/ApplyLog", str);
        applyResult(false, null);
        return 0;
    }

    @Override
    public final boolean process() {
        applyResult(true, this.packet);
        return true;
    }
}
