package com.jalmeno.zqzr.ui;

/**
 * Groups the lists, boards and settings of one level. state starts at 0, stageIndex and difficulty
 * start at 1, and currentScreen starts null.
 */
final class LevelState {
    int state = 0;

    HitStarList timer = new HitStarList();
    HitStarList itemList=new HitStarList() ;
    HitStarList enemyList =new HitStarList() ;
    HitStarList bulletList =new HitStarList() ;
    HitStarList effectList =new HitStarList() ;
    HitStarList tileList =new HitStarList() ;
    HitStarList pickupList =new HitStarList() ;

    HitStarList scoreBoard = new HitStarList();
    HitStarList menuBoard = new HitStarList();
    HitStarList hudBoard = new HitStarList();
    HitStarList pauseBoard = new HitStarList();
    HitStarList messageBoard = new HitStarList();

    int stageIndex=1;
    AttackInfo currentScreen = null;

    HitStarList settings = new HitStarList();
    int difficulty =1;


    LevelState(){
    }
}
