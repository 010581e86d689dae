/*
 * Shows a guild member's battle lineup. On success in scene type 14, applyResult fills the name,
 * level and title labels of the attribute panel from the memberMap entry for memberId and passes
 * the reply to showHeroAnimations. On error it hides all layers instead. The fade runs either way.
 */
package com.jalmeno.zqzr.ui;

final class GuildBattleArrayAction extends ServerRequest {
    int memberId = 0;

    private int applyResult(boolean z, JsonObject jsonObject) {
        if (GlobalServices.sceneManager.currentScene.sceneType == 14) {
            GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            int i = this.memberId;
            if (z) {
                IntMapValue intMapValue = guildLayer.memberMap.get(i);
                // Nothing is filled unless both the member entry and the attribute panel exist.
                if (!(intMapValue == null || guildLayer.memberAttLayer == null)) {
                    ((TextLabel) Util.castTo(TextLabel.class, guildLayer.memberAttLayer.findByName("mematt_name", -2, 0, 0))).setText(intMapValue.name);
                    ((TextLabel) Util.castTo(TextLabel.class, guildLayer.memberAttLayer.findByName("mematt_lv", -2, 0, 0))).setText("" + String.valueOf(intMapValue.level));
                    ((TextLabel) Util.castTo(TextLabel.class, guildLayer.memberAttLayer.findByName("mematt_class", -2, 0, 0))).setText(GuildLayer.postTitle(intMapValue.position));
                    // The title text and the class selection both come from the member's position.
                    guildLayer.showClassSelection(intMapValue.position);
                    guildLayer.showHeroAnimations(jsonObject);
                }
            } else {
                guildLayer.hideAllLayers();
            }
            GuildLayer.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }

    @Override
    public final int onResponse(String str) {
        showError("Guild/BattleArray", str);
        applyResult(false, null);
        return 0;
    }

    @Override
    public final boolean process() {
        applyResult(true, this.packet);
        return true;
    }
}
