/*
 * Draws the world boss state on an open activity form, then asks for the player's own state. On
 * success with page 1 built, it swaps in the boss animation and name when BossId changes and
 * stores the hp pairs. It fills the layered hp bars, hp text, top three ranks and last attacker.
 * It then sends a WorldBoss/PlayerState request, whose handler uses the max hp stored here.
 * Failure only calls applyScreenFade.
 */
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

    /**
     * Always returns 0; nothing happens if the activity form is closed.
     */
    private static int updateBossState(boolean success, JsonObject json) {
        SceneSwitcherAccess.getInstance();
        ActivityForm frame = (ActivityForm) Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (frame != null) {
            if (success && json != null) {
                if (frame.pageLayers[1] != null) {
                    int bossId = json.getInt("BossId", 0);
                    // reserved holds the shown boss's template id; a BossId of 0 or the same id
                    // keeps the current animation.
                    if (bossId != 0 && bossId != frame.reserved) {
                        frame.reserved = bossId;
                        if (frame.eventAnim != null) {
                            frame.eventAnim.release();
                            frame.eventAnim = null;
                        }
                        HeroTemplate ht = GlobalServices.configLoader.characterMap.get(frame.reserved);
                        // The model file is hero_ani/ plus the actorPool entry for the template's
                        // model, plus .json.
                        String modelFile = "hero_ani/" + GlobalServices.configLoader.actorPool.get(ht.model) + ".json";
                        AnimationSprite animationSprite = new AnimationSprite();
                        frame.eventAnim = animationSprite.prepare();
                        frame.eventAnim.initFromGroup(frame.bossImgLayer, modelFile, "", "");
                        frame.eventAnim.play("stand", true);
                        frame.eventAnim.setX(50.0f);
                        frame.eventAnim.setY(100.0f);
                        frame.eventAnim.setPivotMode(1);
                        // Each new sprite is flipped once, since toggleFlipX runs only on a
                        // freshly prepared one.
                        frame.eventAnim.toggleFlipX();
                        frame.bossNameLabel.setText(GlobalServices.configLoader.localize(ht.name));
                    }
                    // The boss's current hp (kept for the relive/kill state) and its max hp (kept for
                    // the battle), each as 20000000 * high + low / 10. The ranks and the last
                    // attacker are only shown.
                    JsonArray ja = (JsonArray) Util.castTo(JsonArray.class, json.get("Hp"));
                    frame.heartenCountA = ja.items.get(0).asInt();
                    frame.heartenCountB = ja.items.get(1).asInt();
                    ja = (JsonArray) Util.castTo(JsonArray.class, json.get("HpMax"));
                    frame.bossArgA = ja.items.get(0).asInt();
                    frame.bossArgB = ja.items.get(1).asInt();
                    String lastAttacker = json.getString("LastAttacker", "");
                    // Three fixed slots default to an empty name and zero damage, so fewer than
                    // three ranks leave the later rows with blank names and a zero share.
                    String[] rankNames = new String[3];
                    int[] rankDamages = new int[3];
                    for (int i = 0; i < 3; i++) {
                        rankNames[i] = "";
                        rankDamages[i] = 0;
                    }
                    JsonIterator it = ((JsonArray) Util.castTo(JsonArray.class, json.get("Ranks"))).items.iterator();
                    int i2 = 0;
                    while (it.hasNext()) {
                        JsonValue value = it.next();
                        JsonArray ja2 = (JsonArray) Util.castTo(JsonArray.class, value);
                        rankNames[i2] = ja2.items.get(0).asString();
                        rankDamages[i2] = ja2.items.get(1).asInt();
                        i2++;
                    }
                    // All four hp values at zero means no boss data. Returning here keeps the zero
                    // max hp out of the divisions below and also skips the PlayerState request.
                    if (frame.bossArgB == 0 && frame.bossArgA == 0 && frame.heartenCountB == 0 && frame.heartenCountA == 0) {
                        frame.lastHitNameLabel.setText("");
                        GameScene.applyScreenFade(false, true, 0.5f);
                        return 0;
                    }
                    // Boss HP is shown as stacked layers; the two bars alternate between layers.
                    int maxHp = frame.bossArgA * 20000000 + frame.bossArgB / 10;
                    // With bossArgA 0 and bossArgB 1000, maxHp is 100 and layerHp is 10. A current
                    // pair of 0 and 350 gives 35, so heroLayer is 3, which is odd: bar 0 takes
                    // layer 4 at 50% and bar 1 takes layer 3 full.
                    int layerHp = maxHp / 10;
                    int heroLayer = (frame.heartenCountA * 20000000 + frame.heartenCountB / 10) / layerHp;
                    if (heroLayer % 2 == 1) {
                        frame.bossProgressBars[0].setRotation((float) (heroLayer + 1));
                        frame.bossProgressBars[1].setRotation((float) heroLayer);
                        frame.bossProgressBars[0].onProgress((frame.heartenCountA * 20000000 + frame.heartenCountB / 10) % layerHp * 100 / layerHp);
                        frame.bossProgressBars[1].onProgress(100.0f);
                    } else {
                        // For a current hp of 25, heroLayer is 2: bar 0 shows layer 2 full and bar
                        // 1 shows layer 3 at 50%. At heroLayer 0, bar 0 gets rotation 0 and is
                        // unloaded instead.
                        frame.bossProgressBars[0].setRotation((float) heroLayer);
                        frame.bossProgressBars[1].setRotation((float) (heroLayer + 1));
                        frame.bossProgressBars[1].onProgress((frame.heartenCountA * 20000000 + frame.heartenCountB / 10) % layerHp * 100 / layerHp);
                        if (frame.bossProgressBars[0].rotation <= 0.0f) {
                            frame.bossProgressBars[0].unload();
                        } else {
                            frame.bossProgressBars[0].onProgress(100.0f);
                        }
                    }
                    frame.bossHpLabel.setText(ActivityForm.buildDigitString(frame.heartenCountA, frame.heartenCountB) + "/" + ActivityForm.buildDigitString(frame.bossArgA, frame.bossArgB));
                    // Shows heroLayer, the number of whole layers left.
                    frame.bossHpCount.setText(String.valueOf(heroLayer));
                    for (int i3 = 0; i3 < 3; i3++) {
                        frame.worldNameLabels[i3].setText(rankNames[i3]);
                        // Each rank's share uses the same formula as the player's damage share in
                        // WorldBossPlayerStateAction.
                        frame.worldDamageLabels[i3].setText(FormatUtils.formatDecimal(rankDamages[i3] / 10 * 1.0f / (frame.bossArgA * 20000000 + frame.bossArgB / 10) * 100.0f) + "%");
                    }
                    frame.lastHitNameLabel.setText(lastAttacker);
                }
                // Reached on success even when page 1 is not built, so the player state is still
                // requested then.
                GameApi api = GlobalServices.gameApi;
                WorldBossPlayerStateAction vAction = new WorldBossPlayerStateAction();
                api.schedulePacket(vAction);
                GlobalServices.gameApi.lastError = "";
                // The action is scheduled and lastError cleared first; the query then carries the
                // request's seq, the channel id and the token.
                vAction.sendRequest(GlobalServices.configLoader.serverUrl, "WorldBoss/PlayerState", "seq=" + String.valueOf(vAction.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
            } else {
                // Failure or a missing reply only calls applyScreenFade.
                GameScene.applyScreenFade(false, true, 0.5f);
            }
        }
        return 0;
    }
}
