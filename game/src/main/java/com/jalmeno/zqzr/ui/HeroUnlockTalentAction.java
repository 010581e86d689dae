/*
 * Applies a successful talent unlock locally and shows it. process finds the hero at heroIndex and
 * spends the reply's HeroIds items. It then spends the costs in the next talent's expend text and
 * that talent's stone cost, and raises lock_talent_num by one. unlockTalent acts only while the
 * hero form is open with talentPanelState 2. On success it reads the raised count to pick the new
 * talent, shows a popup, recalculates combat power and refreshes the form.
 */
package com.jalmeno.zqzr.ui;

final class HeroUnlockTalentAction extends ServerRequest {
    int heroIndex = 0;
    /**
     * Filled by process with the comma-split pieces of the talent's expend text; empty until then.
     */
    String[] talentIds = Util.stringArray;

    /**
     * Always returns 0. When success is false and the form qualifies, only the applyScreenFade
     * call runs.
     */
    private static int unlockTalent(boolean success) {
        SceneSwitcherAccess.getInstance();
        DialogView widget = SceneSwitcher.findActive("hero_form");
        if (widget != null && ((HeroForm) Util.castTo(HeroForm.class, widget)).talentPanelState == 2) {
            HeroForm frm = (HeroForm) Util.castTo(HeroForm.class, widget);
            GameScene.applyScreenFade(false, true, 0.5f);
            if (success) {
                PlayerProperty heroProp = GlobalServices.configLoader.dataFile.get(frm.heroOnlyId);
                // Read after process has raised lock_talent_num, so it includes this unlock. Going
                // from 2 to 3 unlocked makes len 3 and picks ht.talentIds index 2.
                int len = GlobalServices.configLoader.dataFile.get(frm.heroOnlyId).getValue("lock_talent_num");
                HeroTemplate ht = GlobalServices.configLoader.characterMap.get(heroProp.getValue("heroid"));
                // A count beyond the template's talent list skips the popup, but combat power is
                // still recalculated and the form refreshed.
                if (len <= ht.talentIds.size()) {
                    int index = ht.talentIds.get(len - 1);
                    IntIndexValue2 hc = GlobalServices.configLoader.healthBar.get(index);
                    if (hc != null) {
                        // lastHeroName is scratch here. It first holds the localized name for the
                        // Constellation_2 line, then the description for the Constellation_3 line,
                        // and keeps the description.
                        frm.lastHeroName = GlobalServices.configLoader.localize(hc.name);
                        frm.lastStatText = Util.replaceAll(GlobalServices.configLoader.localize("Constellation_2"), "{NAME}", frm.lastHeroName);
                        frm.lastHeroName = GlobalServices.configLoader.localize(hc.description);
                        frm.lastTalentText = Util.replaceAll(GlobalServices.configLoader.localize("Constellation_3"), "{NAME}", frm.lastHeroName);
                        SpriteLayer sp = new SpriteLayer();
                        GlobalServices.sceneManager.overlay.talentLayer = sp.resetAndShow();
                        GlobalServices.sceneManager.overlay.talentLayer.playUi(GlobalServices.sceneManager.overlay, "skill_message_1.json", "Panel_1", GlobalServices.sceneManager.overlay);
                        GlobalServices.sceneManager.overlay.talentLayer.setX(GameState.currentScene.getWidth() * 0.5f);
                        GlobalServices.sceneManager.overlay.talentLayer.setY(GameState.currentScene.getHeight() * 0.5f);
                        GlobalServices.sceneManager.overlay.talentLayer.setScale(2.0f, 2.0f);
                        SpriteLayer mask_layer = (SpriteLayer) Util.castTo(SpriteLayer.class, GlobalServices.sceneManager.overlay.talentLayer.findByName("mask_layer", -2, 0, 0));
                        mask_layer.setTouchEnabled(true);
                        mask_layer.setRootObject(null);
                        SpriteLayer title_layer = (SpriteLayer) Util.castTo(SpriteLayer.class, GlobalServices.sceneManager.overlay.talentLayer.findByName("title_layer", -2, 0, 0));
                        Button2 okBtn = (Button2) Util.castTo(Button2.class, GlobalServices.sceneManager.overlay.talentLayer.findByName("btn_ok", -2, 0, 0));
                        okBtn.setTouchEnabled(true);
                        okBtn.tagName = "talent_ok";
                        okBtn.setRootObject(GlobalServices.sceneManager.overlay);
                        TextLabel txt = (TextLabel) Util.castTo(TextLabel.class, GlobalServices.sceneManager.overlay.talentLayer.findByName("talent_txt", -2, 0, 0));
                        // A separate label, sized to the title layer's width, carries the talent
                        // text in RGB 163, 255, 19. The layout's talent_txt label gets the stat
                        // text.
                        TextLabel loc = new TextLabel().updateTweens();
                        loc.init(title_layer, 0, 0, GlobalServices.sceneManager.overlayScene, "", (int) title_layer.width, -1);
                        loc.setText(frm.lastTalentText);
                        loc.setColorRgb255(163.0f, 255.0f, 19.0f);
                        loc.setPivotMode(2);
                        txt.setText(frm.lastStatText);
                    }
                }
                // Runs on every successful unlock, whether or not the popup was shown.
                ConfigLoader.calcTotalCombatPower();
                frm.showTalentUnlockLevel(len);
                if (frm.detailForm.isLoadedAndVisible()) {
                    frm.showDetail(true);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onResponse(String json) {
        // The failure path spends nothing and leaves lock_talent_num unchanged.
        showError("Hero/UnlockTalent", json);
        unlockTalent(false);
        return 0;
    }

    @Override
    public final boolean process() {
        PlayerProperty hero = GlobalServices.configLoader.dataFile.get(this.heroIndex);
        HeroTemplate ht = GlobalServices.configLoader.characterMap.get(hero.getValue("heroid"));
        // The talent row is taken at the count before this unlock, so a hero with 2 unlocked pays
        // for talents item 2.
        RectInfo talent = ht.talents.getItem(hero.getValue("lock_talent_num"));
        // HeroIds is optional; each listed id is consumed once with kind code 0.
        JsonValue heroIds = this.packet.get("HeroIds");
        if (heroIds != null) {
            JsonIterator it = ((JsonArray) Util.castTo(JsonArray.class, heroIds)).items.iterator();
            while (it.hasNext()) {
                JsonValue id = it.next();
                GlobalServices.configLoader.consumeItem(0, id.asInt(), 1);
            }
        }
        this.talentIds = Util.split(talent.expend, ",");
        // Empty pieces, as from a trailing comma, are skipped. Each other piece is parsed, and its
        // top, left and right go to consumeItem in the kind, id and count positions the other
        // calls use; a top of 0 skips it.
        for (int i = 0; i <= Util.arrayLength(this.talentIds) - 1; i++) {
            if (this.talentIds[i].length() > 0) {
                LineMetrics cost = GlobalServices.configLoader.parseReward(this.talentIds[i], false);
                if (cost.top != 0) {
                    GlobalServices.configLoader.consumeItem(cost.top, cost.left, cost.right);
                }
            }
        }
        // The stone cost uses config.scrollY as the item id and the talent's stoneNum as the
        // count.
        GlobalServices.configLoader.consumeItem(4, GlobalServices.configLoader.config.scrollY, talent.stoneNum);
        // Raised only after the costs were read at the old count, and before unlockTalent, which
        // needs the new count.
        hero.putValue("lock_talent_num", hero.getValue("lock_talent_num") + 1);
        unlockTalent(true);
        return false;
    }
}
