/*
 * Creates the store's SQLite schema at version 1 with two tables: an agenda table with type,
 * account id and data text, and a history table with data text only.
 */
package com.dataeye.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the store's database with its agenda and history tables.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id keeps rows in insertion order.
        db.execSQL("CREATE TABLE dataeye_agenda_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, account_id TEXT, agenda_data TEXT)");
        db.execSQL("CREATE TABLE dataeye_history_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, history_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
