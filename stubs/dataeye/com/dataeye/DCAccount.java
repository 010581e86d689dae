package com.dataeye;

import com.dataeye.model.EventRecord;
import com.dataeye.storage.UiManager;

/**
 * Stand-in for DataEye's DCAccount (no registry serves DataEye): each call becomes a record in
 * DataEye's local store (UiManager), under the account that logged in. Records are kept only once
 * the host has called UiManager.init.
 */
public class DCAccount {

    static final String DEFAULT_ACCOUNT = "_DESelf_DEFAULT_ACCOUNTID";

    static String accountId;

    public static void login(String id) {
        accountId = id;
        record("login", "accountId", id);
    }

    public static void setGameServer(String server) {
        record("setGameServer", "server", server);
    }

    public static void setGender(int gender) {
        record("setGender", "gender", String.valueOf(gender));
    }

    public static void setAge(int age) {
        record("setAge", "age", String.valueOf(age));
    }

    public static void setLevel(int level) {
        record("setLevel", "level", String.valueOf(level));
    }

    /**
     * Stores an event with the given key and value pairs; before login, as a before-login event.
     */
    public static void record(String eventId, String... keyValues) {
        EventRecord record = new EventRecord();
        record.eventId = eventId;
        record.time = System.currentTimeMillis();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            record.params.put(keyValues[i], String.valueOf(keyValues[i + 1]));
        UiManager store = UiManager.getInstance();
        if (store == null)
            return;
        if (accountId == null)
            store.saveBeforeLoginEvent(DEFAULT_ACCOUNT, record);
        else
            store.saveEvent(accountId, record);
    }
}
