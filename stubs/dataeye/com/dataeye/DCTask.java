package com.dataeye;

/**
 * Stand-in for DataEye's DCTask: task starts, completions and failures become records in DataEye's store.
 */
public class DCTask {

    public static void begin(String taskId, int taskType) {
        DCAccount.record("taskBegin", "taskId", taskId, "taskType", String.valueOf(taskType));
    }

    public static void complete(String taskId) {
        DCAccount.record("taskComplete", "taskId", taskId);
    }

    public static void fail(String taskId, String reason) {
        DCAccount.record("taskFail", "taskId", taskId, "reason", reason);
    }
}
