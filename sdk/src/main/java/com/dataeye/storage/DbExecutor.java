package com.dataeye.storage;

/**
 * Runs a write statement on the store's database.
 */
public class DbExecutor {

    public static void execute(String sql, Object[] args) {
        UiManager.getDbHelper().getWritableDatabase().execSQL(sql, args);
    }
}
