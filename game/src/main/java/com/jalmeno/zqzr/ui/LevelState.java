package com.jalmeno.zqzr.ui;

/**
 * One queued action of a recorded battle, which BattleScene builds from a round of the record and
 * queues on a WaList: state is the attacker id, timer the charId/buffId pairs it applies, the six
 * lists from itemList to pickupList the parallel per-hit values (target, hit type, damage, target
 * hp, self damage, attacker hp), the five boards the buff changes (after changes, before buff
 * adds, after buff adds, before changes, removals), stageIndex the target count, currentScreen the
 * skill, settings the talent events and difficulty the skill type. state starts at 0, stageIndex
 * and difficulty start at 1, and currentScreen starts null.
 */
final class LevelState {
    int state = 0;

    VtList timer = new VtList();
    HitStarList itemList=new HitStarList() ;
    HitStarList enemyList =new HitStarList() ;
    HitStarList bulletList =new HitStarList() ;
    HitStarList effectList =new HitStarList() ;
    HitStarList tileList =new HitStarList() ;
    HitStarList pickupList =new HitStarList() ;

    VuList scoreBoard = new VuList();
    VuList menuBoard = new VuList();
    VuList hudBoard = new VuList();
    VuList pauseBoard = new VuList();
    VuList messageBoard = new VuList();

    int stageIndex=1;
    AttackInfo currentScreen = null;

    VyList settings = new VyList();
    int difficulty =1;


    LevelState(){
    }
}
