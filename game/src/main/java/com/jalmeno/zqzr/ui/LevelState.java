package com.jalmeno.zqzr.ui;

/**
 * Groups the lists, boards and settings of one level. state starts at 0, stageIndex and difficulty
 * start at 1, and currentScreen starts null.
 */
final class LevelState {
    int state = 0;

    TimerList timer = new TimerList();
    HitStarList itemList=new HitStarList() ;
    HitStarList enemyList =new HitStarList() ;
    HitStarList bulletList =new HitStarList() ;
    HitStarList effectList =new HitStarList() ;
    HitStarList tileList =new HitStarList() ;
    HitStarList pickupList =new HitStarList() ;

    BoardList scoreBoard = new BoardList();
    BoardList menuBoard = new BoardList() ;
    BoardList hudBoard = new BoardList();
    BoardList pauseBoard = new BoardList();
    BoardList messageBoard = new BoardList();

    int stageIndex=1;
    AttackInfo currentScreen = null;

    SettingsList settings =new SettingsList();
    int difficulty =1;


    LevelState(){
    }
}
