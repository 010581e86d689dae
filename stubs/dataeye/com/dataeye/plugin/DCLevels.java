package com.dataeye.plugin;

import com.dataeye.DCAccount;

/**
 * Stand-in for DataEye's DCLevels plug-in: a level is tracked like the other records, under its own event names.
 */
public class DCLevels {

    public static void begin(String levelId) {
        DCAccount.record("levelBegin", "levelId", levelId);
    }

    public static void complete(String levelId) {
        DCAccount.record("levelComplete", "levelId", levelId);
    }

    public static void fail(String levelId, String reason) {
        DCAccount.record("levelFail", "levelId", levelId, "reason", reason);
    }
}
