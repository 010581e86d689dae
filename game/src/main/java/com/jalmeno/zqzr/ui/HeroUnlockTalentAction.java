package com.jalmeno.zqzr.ui;

final class HeroUnlockTalentAction extends ServerRequest {
    int heroIndex = 0;
    String[] talentIds = Util.stringArray;

    private static int unlockTalent(boolean success) {
        ViewManager.getInstance();
        DialogView widget = SceneSwitcher.findActive("hero_form");
        if (widget != null && ((HeroForm) Util.castTo(HeroForm.class, widget)).talentPanelState == 2) {
            HeroForm frm = (HeroForm) Util.castTo(HeroForm.class, widget);
            GameScene.applyScreenFade(false, true, 0.5f);
            if (success) {
                PlayerProperty heroProp = GameContext.config.heroes.getProperty(frm.heroOnlyId);
                int len = GameContext.config.heroes.getProperty(frm.heroOnlyId).getValue("lock_talent_num");
                HeroTemplate ht = GameContext.config.heroTable.get(heroProp.getValue("heroid"));
                if (len <= ht.talents.size() - 1) {
                    int index = ht.talents.get(len - 1);
                    TalentTemplate hc = GameContext.config.talentTable.get(index);
                    if (hc != null) {
                        frm.lastHeroName = GameContext.config.localize(hc.nameId);
                        frm.lastStatText = Util.replaceAll(GameContext.config.localize("Constellation_2"), "{NAME}", frm.lastHeroName);
                        frm.lastHeroName = GameContext.config.localize(hc.descId);
                        frm.lastTalentText = Util.replaceAll(GameContext.config.localize("Constellation_3"), "{NAME}", frm.lastHeroName);
                        SpriteLayer sp = new SpriteLayer();
                        GameContext.gameState.currentScene.renderLayer = sp.prepare();
                        GameContext.gameState.currentScene.renderLayer.initWith(GameContext.gameState.currentScene, "skill_message_1.json", "Panel_1", GameContext.gameState.currentScene);
                        GameContext.gameState.currentScene.renderLayer.setPercentX(ScreenMetrics.current.sceneWidth() * 0.5f);
                        GameContext.gameState.currentScene.renderLayer.setPercentY(ScreenMetrics.current.sceneHeight() * 0.5f);
                        GameContext.gameState.currentScene.renderLayer.setScale(2.0f);
                        SpriteLayer mask_layer = (SpriteLayer) Util.castTo(SpriteLayer.class, GameContext.gameState.currentScene.renderLayer.findById("mask_layer", -2, 0, 0));
                        mask_layer.setTouchEnabled(true);
                        mask_layer.setListener(null);
                        SpriteLayer title_layer = (SpriteLayer) Util.castTo(SpriteLayer.class, GameContext.gameState.currentScene.renderLayer.findById("title_layer", -2, 0, 0));
                        TouchButton okBtn = (TouchButton) Util.castTo(TouchButton.class, GameContext.gameState.currentScene.renderLayer.findById("", -2, 0, 0));
                        okBtn.setTouchEnabled(true);
                        okBtn.actionName = "talent_ok";
                        okBtn.setListener(GameContext.gameState.currentScene);
                        TextLabel txt = (TextLabel) Util.castTo(TextLabel.class, GameContext.gameState.currentScene.renderLayer.findById("talent_txt", -2, 0, 0));
                        TextLabel loc = new TextLabel().setTitle();
                        loc.init(title_layer, 0, 0, GameContext.gameState.font, "", (int) title_layer.width, -1);
                        loc.setText(frm.lastTalentText);
                        loc.setColorRgb255(163.0f, 255.0f, 19.0f);
                        loc.setPivotMode(2);
                        txt.setText(frm.lastStatText);
                    }
                }
                ConfigLoader.reset();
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
        showError("Hero/UnlockTalent", json);
        unlockTalent(false);
        return 0;
    }

    @Override
    public final boolean process() {
        PlayerProperty hero = GameContext.config.heroes.getProperty(this.heroIndex);
        HeroTemplate ht = GameContext.config.heroTable.get(hero.getValue("heroid"));
        RectInfo talent = ht.ownedTalents.get(hero.getValue("lock_talent_num"));
        DataValue heroIds = this.packet.getValue("HeroIds");
        if (heroIds != null) {
            ValueIterator it = ((JsonArray) Util.castTo(JsonArray.class, heroIds)).items.iterator();
            while (it.hasNext()) {
                DataValue id = it.next();
                GameContext.config.consumeItem(0, id.asInt(), 1);
            }
        }
        this.talentIds = Util.split(talent.name, ",");
        for (int i = 0; i <= Util.arrayLength(this.talentIds) - 1; i++) {
            if (this.talentIds[i].length() > 0) {
                LineMetrics cost = GameContext.config.parseReward(this.talentIds[i], false);
                if (cost.top != 0) {
                    GameContext.config.consumeItem(cost.top, cost.left, cost.right);
                }
            }
        }
        GameContext.config.consumeItem(4, GameContext.config.settings.dataSink, talent.width);
        hero.setValue("lock_talent_num", hero.getValue("lock_talent_num") + 1);
        unlockTalent(true);
        return false;
    }
}
