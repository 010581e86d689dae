package com.jalmeno.zqzr.ui;

/**
 * One queued action of a recorded battle, built by BattleScene from a round of the record: the
 * attacker, its skill and targets, the parallel per-hit lists (target, hit type, damage, target
 * hp, self damage, attacker hp), the buffs it applies as charId/buffId pairs, the buff changes
 * before and after it, and its talent events.
 */
final class BattleAction {
    int attackerId = 0;
    int targetCount = 0;
    AttackInfo skill = null;
    int skillType = 0;
    VtList buffs = new VtList();
    HitStarList targets = new HitStarList();
    HitStarList hitTypes = new HitStarList();
    HitStarList damages = new HitStarList();
    HitStarList targetHps = new HitStarList();
    HitStarList selfDamages = new HitStarList();
    HitStarList attackerHps = new HitStarList();
    VuList beforeChanges = new VuList();
    VuList beforeBuffAdds = new VuList();
    VuList afterChanges = new VuList();
    VuList afterBuffAdds = new VuList();
    VuList buffRemovals = new VuList();
    VyList talentEvents = new VyList();
}
