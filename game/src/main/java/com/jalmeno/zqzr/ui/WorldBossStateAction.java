package com.jalmeno.zqzr.ui;

final class WorldBossStateAction extends ServerRequest {

    @Override
    public final int onResponse(String json) {
        showError("WorldBoss/BossState", json);
        updateBossState(false, null);
        return 0;
    }

    @Override
    public final boolean process() {
        updateBossState(true, this.packet);
        return false;
    }

    private static int updateBossState(boolean success, JsonObject json) {
        SceneSwitcherAccess.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success && json != null) {
                if (frame.panels[1] != null) {
                    int bossId = json.getInt("BossId", 0);
                    if (bossId != 0 && bossId != frame.bossId) {
                        frame.bossId = bossId;
                        if (frame.bossAnim != null) {
                            frame.bossAnim.release();
                            frame.bossAnim = null;
                        }
                        HeroTemplate ht = GlobalServices.configLoader.characterMap.get(frame.bossId);
                        String modelFile = "" + GlobalServices.configLoader.actorPool.getName(ht.modelId) + ".json";
                        AnimationSprite animationSprite = new AnimationSprite();
                        frame.bossAnim = animationSprite.prepare();
                        frame.bossAnim.initFromGroup(frame.bossPos, modelFile, "", "");
                        frame.bossAnim.play("stand", true);
                        frame.bossAnim.setOffsetX(50.0f);
                        frame.bossAnim.setOffsetY(100.0f);
                        frame.bossAnim.setPivotMode(1);
                        frame.bossAnim.toggleFlipX();
                        frame.bossNameLabel.setText(GlobalServices.configLoader.localize(ht.nameId));
                    }
                    JsonArray ja = (JsonArray) Util.castTo(JsonArray.class, json.get(""));
                    frame.myDamageHigh = ja.items.get(0).asInt();
                    frame.myDamageLow = ja.items.get(1).asInt();
                    ja = (JsonArray) Util.castTo(JsonArray.class, json.get("HpMax"));
                    frame.hpHigh = ja.items.get(0).asInt();
                    frame.hpLow = ja.items.get(1).asInt();
                    frame.lastAttacker = json.getString("LastAttacker", "");
                    for (int i = 0; i < 3; i++) {
                        frame.rankNames[i] = "";
                        frame.rankDamages[i] = 0;
                    }
                    JsonIterator it = ((JsonArray) Util.castTo(JsonArray.class, json.get("Ranks"))).items.iterator();
                    int i2 = 0;
                    while (it.hasNext()) {
                        JsonValue value = it.next();
                        JsonArray ja2 = (JsonArray) Util.castTo(JsonArray.class, value);
                        frame.rankNames[i2] = ja2.items.get(0).asString();
                        frame.rankDamages[i2] = ja2.items.get(1).asInt();
                        i2++;
                    }
                    if (frame.hpLow == 0 && frame.hpHigh == 0 && frame.myDamageLow == 0 && frame.myDamageHigh == 0) {
                        frame.lastAttackerLabel.setText("");
                        GameScene.applyScreenFade(false, true, 0.5f);
                        return 0;
                    }
                    // Boss HP is shown as stacked layers; the two bars alternate between layers.
                    int maxHp = frame.hpHigh * 20000000 + frame.hpLow / 10;
                    int layerHp = maxHp / 10;
                    int heroLayer = (frame.myDamageHigh * 20000000 + frame.myDamageLow / 10) / layerHp;
                    if (heroLayer % 2 == 1) {
                        frame.progressBars[0].setMaxValue((float) (heroLayer + 1));
                        frame.progressBars[1].setMaxValue((float) heroLayer);
                        frame.progressBars[0].setValue((frame.myDamageHigh * 20000000 + frame.myDamageLow / 10) % layerHp * 100 / layerHp);
                        frame.progressBars[1].setValue(100.0f);
                    } else {
                        frame.progressBars[0].setMaxValue((float) heroLayer);
                        frame.progressBars[1].setMaxValue((float) (heroLayer + 1));
                        frame.progressBars[1].setValue((frame.myDamageHigh * 20000000 + frame.myDamageLow / 10) % layerHp * 100 / layerHp);
                        if (frame.progressBars[0].fillRatio <= 0.0f) {
                            frame.progressBars[0].hide();
                        } else {
                            frame.progressBars[0].setValue(100.0f);
                        }
                    }
                    frame.powerLabel.setText(ActivityForm.formatDamage(frame.myDamageHigh, frame.myDamageLow) + "/" + ActivityForm.formatDamage(frame.hpHigh, frame.hpLow));
                    frame.percentLabel.setText(String.valueOf(heroLayer));
                    for (int i3 = 0; i3 < 3; i3++) {
                        frame.rankLabels[i3].setText(frame.rankNames[i3]);
                        frame.rankDamageLabels[i3].setText(FormatUtils.formatDecimal(frame.rankDamages[i3] / 10 * 1.0f / (frame.hpHigh * 20000000 + frame.hpLow / 10) * 100.0f) + "%");
                    }
                    frame.lastAttackerLabel.setText(frame.lastAttacker);
                }
                GameApi api = GlobalServices.gameApi;
                WorldBossPlayerStateAction vAction = new WorldBossPlayerStateAction();
                api.addAction(vAction);
                GlobalServices.gameApi.cachedKey = "";
                vAction.sendRequest(GlobalServices.configLoader.connection, "WorldBoss/PlayerState", "seq=" + String.valueOf(vAction.seq) + "" + String.valueOf(GlobalServices.gameApi.channelId) + "" + GlobalServices.gameApi.token, 1);
            } else {
                GameScene.applyScreenFade(false, true, 0.5f);
            }
        }
        return 0;
    }
}
