/*
 * Stores SDK records as encoded rows in SQLite and reads them back. Each save method serializes a
 * record, encodes it with Codec and hands an insert into dataeye_agenda_log, tagged with a type
 * string, to DbExecutor. Each agenda load method queries one type newest first, decodes the rows
 * into record objects and appends their _id values to the shared pendingIds list, which
 * deleteAgenda can take. History rows live in dataeye_history_log and come back keyed by _id. init
 * must run before getInstance or getDbHelper return anything but null.
 */
package com.dataeye.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dataeye.model.EventRecord;
import com.dataeye.model.ErrorRecord;
import com.dataeye.model.HistoryRecord;
import com.dataeye.model.OssRecord;
import com.dataeye.model.PaymentRecord;
import com.dataeye.codec.Codec;
import com.dataeye.codec.Payload;
import com.dataeye.codec.RecordReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UiManager {

    /**
     * The single instance created by init; it is null until then.
     */
    private static UiManager instance;

    /**
     * Static, and set only in the constructor, so it belongs to the instance made by the first
     * init.
     */
    private static DbHelper dbHelper;

    // _id values of the agenda rows read by the load methods
    public static ArrayList pendingIds = new ArrayList();

    /**
     * Private, so only init calls it; it builds the shared DbHelper from the given context and
     * name.
     */
    private UiManager(Context context, String name) {
        dbHelper = new DbHelper(context, name);
    }

    /**
     * Returns null before init has been called.
     */
    public static UiManager getInstance() {
        return instance;
    }

    public static void init(Context paramContext, String paramString) {
        // A second init keeps the first instance and ignores the new context and name. For
        // example, init(ctx, "b") after init(ctx, "a") still uses the "a" helper.
        if (instance == null) {
            instance = new UiManager(paramContext, paramString);
        }
    }

    /**
     * Load methods only append to pendingIds, so ids stay there until this runs. Loading the same
     * rows twice without clearing records each _id twice.
     */
    public static void clearPendingIds() {
        pendingIds.clear();
    }

    /**
     * Null until init has built the first instance.
     */
    public static DbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Reads every before_login_event row regardless of account, newest _id first, and decodes each
     * into an EventRecord.
     */
    public ArrayList loadBeforeLoginEvents(SQLiteDatabase database) {
        Cursor cursor = database.query("dataeye_agenda_log", null, "type=? ", new String[]{"before_login_event"}, null, null, " _id desc ", null);
        ArrayList list = new ArrayList();
        try {
            // The count check is needed because the do-while body runs before moveToNext is
            // tested. On an empty cursor it would read a row that doesn't exist; here it returns
            // an empty list instead.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // The _id is recorded before decoding. A row whose decoding throws still
                    // leaves its id in pendingIds, while its record is missing from the list.
                    pendingIds.add(Integer.valueOf(id));
                    String data = cursor.getString(cursor.getColumnIndex("agenda_data"));
                    EventRecord record = new EventRecord();
                    byte[] bytes = Codec.decode(data);
                    RecordReader reader = new RecordReader(bytes);
                    record.deserialize(reader);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // Any Throwable, including a decode error, ends the scan and returns the records
            // decoded so far; finally still closes the cursor.
            return list;
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList loadPayments(String AccountId, SQLiteDatabase database) {
        Cursor cursor;
        // Only this account's rows are read unless accountMode is 2. In that mode, rows stored
        // under "_DESelf_DEFAULT_ACCOUNTID" are included too, so AccountId "u1" returns the
        // payments of "u1" and of that default id.
        if (StorageConfig.accountMode == 2)
            cursor = database.query("dataeye_agenda_log", null, "( account_id=? or  account_id=? ) and type=? ", new String[]{AccountId, "_DESelf_DEFAULT_ACCOUNTID", "payment"}, null, null, " _id desc ", null);
        else
            cursor = database.query("dataeye_agenda_log", null, "account_id=? and type=? ", new String[]{AccountId, "payment"}, null, null, " _id desc ", null);
        ArrayList list = new ArrayList();
        try {
            // Same read pattern as loadBeforeLoginEvents: each id goes to pendingIds before its
            // row is decoded into a PaymentRecord.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    pendingIds.add(Integer.valueOf(id));
                    String data = cursor.getString(cursor.getColumnIndex("agenda_data"));
                    PaymentRecord record = new PaymentRecord();
                    byte[] bytes = Codec.decode(data);
                    RecordReader reader = new RecordReader(bytes);
                    record.deserialize(reader);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            return list;
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteHistory(SQLiteDatabase db, Integer primaryKey) {
        // The key is formatted into the SQL text. A null key becomes "_id = null", which matches
        // no row.
        String str = String.format("DELETE FROM dataeye_history_log WHERE _id = %s", new Object[]{String.valueOf(primaryKey)});
        db.execSQL(str);
    }

    /**
     * All keys go into one statement, e.g. [3, 7, 9] gives "_id IN (3,7,9)". An empty list deletes nothing.
     */
    public void deleteAgenda(SQLiteDatabase db, List keyList) {
        if (keyList.isEmpty())
            return;
        Object[] args = new Object[1];
        // TextUtils.join writes each element's toString, and the Integers that the load methods
        // put into pendingIds print as bare numbers.
        String identifiers = TextUtils.join(",", keyList.toArray());
        args[0] = identifiers;
        String sql = String.format("DELETE FROM dataeye_agenda_log WHERE _id IN (%s)", args);
        db.execSQL(sql);
    }

    /**
     * Writes directly on the given database, unlike insertAgenda, which hands its statement to
     * DbExecutor. The payload is serialized and encoded the same way as agenda data.
     */
    public void insertHistory(Payload payload, SQLiteDatabase database) {
        String sql = "insert  or replace into dataeye_history_log( history_data )  values( ? )";
        Object[] bindArgs = new Object[1];
        byte[] bytes = payload.serialize();
        String nullColumnValue = Codec.encode(bytes);
        bindArgs[0] = nullColumnValue;
        database.execSQL(sql, bindArgs);
    }

    /**
     * The save methods differ only in the type tag they pass to insertAgenda, and the load methods
     * filter on those same tags. For example, savePayment writes "payment", which loadPayments
     * queries.
     */
    public void saveErrorReport(String AccountId, ErrorRecord errorRecord) {
        insertAgenda("errorreport", AccountId, errorRecord);
    }

    public void saveEvent(String AccountId, EventRecord eventRecord) {
        insertAgenda("event", AccountId, eventRecord);
    }

    public void saveOss(String AccountId, OssRecord ossRecord) {
        insertAgenda("oss", AccountId, ossRecord);
    }

    public void savePayment(String AccountId, PaymentRecord paymentRecord) {
        insertAgenda("payment", AccountId, paymentRecord);
    }

    /**
     * Takes no database argument: the statement and its three bind values go to
     * DbExecutor.execute. agenda_data holds Codec.encode of the serialized payload, the form every
     * load method decodes.
     */
    public void insertAgenda(String type, String AccountId, Payload payload) {
        DbExecutor.execute("insert  or replace into dataeye_agenda_log(type,account_id ,agenda_data)  values(?,?,?)",
                new Object[]{type, AccountId, Codec.encode(payload.serialize())});
    }

    /**
     * Error reports are read for all accounts, newest first, and their ids join pendingIds like
     * those of the other agenda loads.
     */
    public ArrayList loadErrorReports(SQLiteDatabase database) {
        Cursor cursor = database.query("dataeye_agenda_log", null, " type=?", new String[]{"errorreport"}, null, null, "_id desc", null);
        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    pendingIds.add(Integer.valueOf(id));
                    String data = cursor.getString(cursor.getColumnIndex("agenda_data"));
                    ErrorRecord record = new ErrorRecord();
                    byte[] bytes = Codec.decode(data);
                    RecordReader reader = new RecordReader(bytes);
                    record.deserialize(reader);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            return list;
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList loadEvents(String AccountId, SQLiteDatabase database) {
        Cursor cursor;
        // Same account rule as loadPayments, applied to event rows.
        if (StorageConfig.accountMode == 2)
            cursor = database.query("dataeye_agenda_log", null, "( account_id=? or account_id=? ) and type=? ", new String[]{AccountId, "_DESelf_DEFAULT_ACCOUNTID", "event"}, null, null, " _id desc ", null);
        else
            cursor = database.query("dataeye_agenda_log", null, " account_id=? and type=? ", new String[]{AccountId, "event"}, null, null, " _id desc ", null);
        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    pendingIds.add(Integer.valueOf(id));
                    String data = cursor.getString(cursor.getColumnIndex("agenda_data"));
                    EventRecord record = new EventRecord();
                    byte[] bytes = Codec.decode(data);
                    RecordReader reader = new RecordReader(bytes);
                    record.deserialize(reader);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            return list;
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Stored under before_login_event rather than event, so loadEvents never returns it; only
     * loadBeforeLoginEvents reads it back.
     */
    public void saveBeforeLoginEvent(String AccountId, EventRecord eventRecord) {
        insertAgenda("before_login_event", AccountId, eventRecord);
    }

    public ArrayList loadOss(String AccountId, SQLiteDatabase database) {
        Cursor cursor;
        // Same account rule as loadPayments, applied to oss rows.
        if (StorageConfig.accountMode == 2)
            cursor = database.query("dataeye_agenda_log", null, "( account_id=? or account_id=? ) and type=?", new String[]{AccountId, "_DESelf_DEFAULT_ACCOUNTID", "oss"}, null, null, "_id desc", null);
        else
            cursor = database.query("dataeye_agenda_log", null, " account_id=?  and type=?", new String[]{AccountId, "oss"}, null, null, "_id desc", null);
        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    pendingIds.add(Integer.valueOf(id));
                    String data = cursor.getString(cursor.getColumnIndex("agenda_data"));
                    OssRecord record = new OssRecord();
                    byte[] bytes = Codec.decode(data);
                    RecordReader reader = new RecordReader(bytes);
                    record.deserialize(reader);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            return list;
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads every history row into a HashMap keyed by _id, so the descending query order is not
     * kept. These ids are not added to pendingIds; a row can be removed by passing its key to
     * deleteHistory.
     */
    public HashMap loadHistory(SQLiteDatabase database) {
        String tableName = "dataeye_history_log";
        String[] columns = new String[1];
        String allColumns = "*";
        // Selecting "*" returns all columns, the same as passing null for the column list.
        columns[0] = allColumns;
        Cursor cursor = database.query(tableName, columns, null, null, null, null, " _id desc ", null);
        HashMap map = new HashMap();
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String data = cursor.getString(cursor.getColumnIndex("history_data"));
                    HistoryRecord record = new HistoryRecord();
                    byte[] bytes = Codec.decode(data);
                    RecordReader reader = new RecordReader(bytes);
                    record.deserialize(reader);
                    Integer key = Integer.valueOf(id);
                    map.put(key, record);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // A decode error here returns the entries read so far, as in the agenda loads, and
            // finally still closes the cursor.
            return map;
        } finally {
            cursor.close();
        }
        return map;
    }
}
