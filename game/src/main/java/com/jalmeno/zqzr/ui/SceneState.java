/*
 * Holds shared scene and battle state. The constructor and reset give the working fields the same
 * start values: phase 1, three blank slots, empty strings and lists, and zeros elsewhere. reset
 * keeps the slots array, buffer and list objects and only clears their contents. The battle result
 * fields, retry keys, opponent name and the pvp and boss counters are not touched by reset, so
 * they keep their values across it.
 */
package com.jalmeno.zqzr.ui;

final class SceneState {
    /**
     * Three entries from Util.newEmptyStrings(3); reset blanks each entry but keeps the array's
     * length.
     */
    String[] slots;
    int phase;
    HitStarList buffer;
    int mode;
    int timer;
    int step;
    int pending;
    int lastId;
    int savedState;
    int retries;
    int lockCount;
    int waitTicks;
    int errorCode;
    int loadedCount;
    String label;
    int pageIndex;
    int queueSize;
    int marker;
    int startTick;
    int endTick;
    String tag;
    String hint;
    int seq;
    int limit;
    int depth;
    int dirty;
    String message;
    StringList list;
    int cursorX;
    int cursorY;
    int focusIndex;
    /** The battle the battle requests fill in and the battle and result scenes read. */
    int isWin = 0;
    int expGain = 0;
    int coinGain = 0;
    int prestigeGain = 0;
    int chapterId = 0;
    int chapterNo = 0;
    int stageId = 0;
    int stageNo = 0;
    int starCount = 0;
    int stars = 0;
    int awardId = 0;
    int mapId = 0;
    int roundLimit = 0;
    int bossCurHi = 0;
    int bossCurLo = 0;
    int bossMaxHi = 0;
    int bossMaxLo = 0;
    int chipId = 0;
    int chipGot = 0;
    int shardGot = 0;
    String robReward = "";
    String rewardList = "";
    StringList otherRewards = new StringList();
    /** The request keys a retry of the battle result is sent with. */
    int keyA = 0;
    int keyB = 0;
    int keyC = 0;
    String keyD = "";
    int keyE = 0;
    /** The other side's name in a pvp battle, shown on its hero named Hero_Name_500/501. */
    String opponentName = "";

    SceneState() {
        this.slots = Util.newEmptyStrings(3);
        // phase starts at 1, not 0, and reset returns it to 1.
        this.phase = 1;
        this.buffer = new HitStarList();
        this.mode = 0;
        this.timer = 0;
        this.step = 0;
        this.pending = 0;
        this.lastId = 0;
        this.savedState = 0;
        this.retries = 0;
        this.lockCount = 0;
        this.waitTicks = 0;
        this.errorCode = 0;
        this.loadedCount = 0;
        this.label = "";
        this.pageIndex = 0;
        this.queueSize = 0;
        this.marker = 0;
        this.startTick = 0;
        this.endTick = 0;
        this.tag = "";
        this.hint = "";
        this.seq = 0;
        this.limit = 0;
        this.depth = 0;
        this.dirty = 0;
        this.message = "";
        this.list = new StringList();
        this.cursorX = 0;
        this.cursorY = 0;
        this.focusIndex = 0;
    }

    /**
     * Restores every field the constructor sets to its constructor value. The steps do not depend
     * on each other, so their order does not matter.
     */
    public final int reset() {
        this.phase = 1;
        this.pending = 0;
        this.timer = 0;
        this.step = 0;
        this.savedState = 0;
        this.mode = 0;
        for (int i = 0; i < Util.arrayLength(this.slots); i++) {
            this.slots[i] = "";
        }
        this.seq = 0;
        this.message = "";
        this.tag = "";
        this.lastId = 0;
        this.pageIndex = 0;
        this.buffer.clear();
        this.queueSize = 0;
        this.hint = "";
        this.list.clear();
        this.startTick = 0;
        this.limit = 0;
        this.label = "";
        this.depth = 0;
        this.endTick = 0;
        this.dirty = 0;
        this.cursorX = 0;
        this.errorCode = 0;
        this.waitTicks = 0;
        this.lockCount = 0;
        this.retries = 0;
        this.marker = 0;
        this.cursorY = 0;
        this.focusIndex = 0;
        this.loadedCount = 0;
        return 0;
    }
    /** Also set by the battle requests: the pvp log count, rank and streak, the event battle's seed, the world boss attacker and battle. */
    int logCount = 0;
    int rank = 0;
    int pvpStreak = 0;
    int seedValue = 0;
    int attackerId = 0;
    int attackerLevel = 0;
    int heroes = 0;
    int total = 0;
}
