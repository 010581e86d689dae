/*
 * Forwards level results, account details and task results to the imported DCLevels, DCAccount and
 * DCTask classes, and each method returns 0.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.DCAccount;
import com.dataeye.DCTask;
import com.dataeye.plugin.DCLevels;

class LevelReporter extends MailDialogView {
    String   prefix = "";
    String[] stageNames = {"[Guide]", "[Main]", "[Branch]", "[Daily]", "[Activity]", "[Other]"};

    /**
     * An empty issue reports the stage as complete, and any other text reports a failure with that
     * text as the reason.
     */
    public static int reportLevel(String stageId, String issue) {
        if (issue.length() == 0) {
            DCLevels.complete(stageId);
        } else {
            DCLevels.fail(stageId, issue);
        }
        return 0;
    }
    
    /**
     * Only a non-empty id, a non-zero x (sent as gender), a non-zero y (sent as age) and a
     * positive level are forwarded, and empty or zero values are skipped.
     */
    public int setPlayerInfo(String id, String name, int x, int y, int playerId, String title, int level) {
        if (id.length() != 0) {
            DCAccount.setGameServer(id);
        }

        if (x != 0) {
            DCAccount.setGender(x);
        }

        if (y != 0) {
            DCAccount.setAge(y);
        }

        if (level > 0) {
            DCAccount.setLevel(level);
        }

        return 0;
    }

    /**
     * Task ids get the stageNames[1] prefix, so "12" is sent as "[Main]12". An empty result means
     * the task is complete.
     */
    public final int reportTask(String taskId, String result) {
        if (result.length() == 0) {
            DCTask.complete(stageNames[1] + taskId);
        } else {
            DCTask.fail(stageNames[1] + taskId, result);
        }
        return 0;
    }

    @Override
    public void release() {
    }
}
