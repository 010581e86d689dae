/*
 * Applies the reply to changing a guild member's rank. On success in scene type 14, the member in
 * memberMap gets its position set to rank and its rotation set to that value. Its title text is
 * refreshed in the member list and in the attribute panel, and then the class selection and the
 * list sort key are updated. An error only runs the fade.
 */
package com.jalmeno.zqzr.ui;

final class GuildAppointAction extends ServerRequest {
    int memberId = 0;
    int rank = 0;

    private int applyResult(boolean z) {
        if (GlobalServices.sceneManager.currentScene.sceneType == 14) {
            GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            int i = this.memberId;
            int i2 = this.rank;
            if (z) {
                // An unknown member changes nothing but still reaches the fade.
                IntMapValue intMapValue = guildLayer.memberMap.get(i);
                if (intMapValue != null) {
                    intMapValue.position = i2;
                    intMapValue.setRotation((float) intMapValue.position);
                    // Each title label is updated only when its panel currently exists.
                    if (guildLayer.memberLayer != null) {
                        ((TextLabel) Util.castTo(TextLabel.class, intMapValue.findByName("memberinfo_class", -2, 0, 0))).setText(GuildLayer.postTitle(intMapValue.position));
                    }
                    if (guildLayer.memberAttLayer != null) {
                        ((TextLabel) Util.castTo(TextLabel.class, guildLayer.memberAttLayer.findByName("mematt_class", -2, 0, 0))).setText(GuildLayer.postTitle(intMapValue.position));
                    }
                    guildLayer.showClassSelection(intMapValue.position);
                    ((SpriteLayer) Util.castTo(SpriteLayer.class, guildLayer.memberLayer.findByName("member_listlayer", -2, 0, 0))).setSortKeyX(1);
                }
            }
            GuildLayer.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }

    @Override
    public final int onResponse(String str) {
        showError("Guild/Appoint", str);
        applyResult(false);
        return 0;
    }

    @Override
    public final boolean process() {
        applyResult(true);
        return true;
    }
}
