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
        ViewManager.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success && json != null) {
                if (frame.pageLayers[1] != null) {
                    int bossId = json.getInt("BossId", 0);
                    if (bossId != 0 && bossId != frame.bossId) {
                        frame.bossId = bossId;
                        if (frame.bossAnim != null) {
                            frame.bossAnim.release();
                            frame.bossAnim = null;
                        }
                        HeroTemplate ht = GameContext.config.heroTable.get(frame.bossId);
                        String modelFile = "" + GameContext.config.actorPool.getName(ht.modelId) + ".json";
                        AnimationSprite animationSprite = new AnimationSprite();
                        frame.bossAnim = animationSprite.prepare();
                        frame.bossAnim.initFromGroup(frame.bossImgLayer, modelFile, "", "");
                        frame.bossAnim.play("stand", true);
                        frame.bossAnim.setOffsetX(50.0f);
                        frame.bossAnim.setOffsetY(100.0f);
                        frame.bossAnim.setPivotMode(1);
                        frame.bossAnim.toggleFlipX();
                        frame.bossNameLabel.setText(GameContext.config.localize(ht.nameId));
                    }
                    // The player's damage, the ranks and the last attacker are only shown here.
                    JsonArray ja = (JsonArray) Util.castTo(JsonArray.class, json.getValue(""));
                    int myDamageHigh = ja.items.get(0).asInt();
                    int myDamageLow = ja.items.get(1).asInt();
                    ja = (JsonArray) Util.castTo(JsonArray.class, json.getValue("HpMax"));
                    frame.hpHigh = ja.items.get(0).asInt();
                    frame.hpLow = ja.items.get(1).asInt();
                    String lastAttacker = json.getString("LastAttacker", "");
                    String[] rankNames = new String[3];
                    int[] rankDamages = new int[3];
                    for (int i = 0; i < 3; i++) {
                        rankNames[i] = "";
                        rankDamages[i] = 0;
                    }
                    ValueIterator it = ((JsonArray) Util.castTo(JsonArray.class, json.getValue("Ranks"))).items.iterator();
                    int i2 = 0;
                    while (it.hasNext()) {
                        DataValue value = it.next();
                        JsonArray ja2 = (JsonArray) Util.castTo(JsonArray.class, value);
                        rankNames[i2] = ja2.items.get(0).asString();
                        rankDamages[i2] = ja2.items.get(1).asInt();
                        i2++;
                    }
                    if (frame.hpLow == 0 && frame.hpHigh == 0 && myDamageLow == 0 && myDamageHigh == 0) {
                        frame.lastHitNameLabel.setText("");
                        GameScene.applyScreenFade(false, true, 0.5f);
                        return 0;
                    }
                    // Boss HP is shown as stacked layers; the two bars alternate between layers.
                    int maxHp = frame.hpHigh * 20000000 + frame.hpLow / 10;
                    int layerHp = maxHp / 10;
                    int heroLayer = (myDamageHigh * 20000000 + myDamageLow / 10) / layerHp;
                    if (heroLayer % 2 == 1) {
                        frame.bossProgressBars[0].setMaxValue((float) (heroLayer + 1));
                        frame.bossProgressBars[1].setMaxValue((float) heroLayer);
                        frame.bossProgressBars[0].setValue((myDamageHigh * 20000000 + myDamageLow / 10) % layerHp * 100 / layerHp);
                        frame.bossProgressBars[1].setValue(100.0f);
                    } else {
                        frame.bossProgressBars[0].setMaxValue((float) heroLayer);
                        frame.bossProgressBars[1].setMaxValue((float) (heroLayer + 1));
                        frame.bossProgressBars[1].setValue((myDamageHigh * 20000000 + myDamageLow / 10) % layerHp * 100 / layerHp);
                        if (frame.bossProgressBars[0].fillRatio <= 0.0f) {
                            frame.bossProgressBars[0].hide();
                        } else {
                            frame.bossProgressBars[0].setValue(100.0f);
                        }
                    }
                    frame.bossHpLabel.setText(ActivityForm.formatDamage(myDamageHigh, myDamageLow) + "/" + ActivityForm.formatDamage(frame.hpHigh, frame.hpLow));
                    frame.bossHpCount.setText(String.valueOf(heroLayer));
                    for (int i3 = 0; i3 < 3; i3++) {
                        frame.worldNameLabels[i3].setText(rankNames[i3]);
                        frame.worldDamageLabels[i3].setText(FormatUtils.formatDecimal(rankDamages[i3] / 10 * 1.0f / (frame.hpHigh * 20000000 + frame.hpLow / 10) * 100.0f) + "%");
                    }
                    frame.lastHitNameLabel.setText(lastAttacker);
                }
                GameApi api = GameContext.api;
                WorldBossPlayerStateAction vAction = new WorldBossPlayerStateAction();
                api.schedulePacket(vAction);
                GameContext.api.cachedKey = "";
                vAction.sendRequest(GameContext.config.connection, "WorldBoss/PlayerState", "seq=" + String.valueOf(vAction.seq) + "" + String.valueOf(GameContext.api.serverOffset) + "" + GameContext.api.sessionToken, 1);
            } else {
                GameScene.applyScreenFade(false, true, 0.5f);
            }
        }
        return 0;
    }
}
