/*
 * Stores saved accounts and passwords in the "users" table created by UserDbHelper. The
 * constructor opens the writable database that every method uses, so closeDatabase must be the
 * last call. Reads use column indexes that rely on the table order _id, account, pwd, time.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 用户数据dao类
 */
public final class UserDao {
	private UserDbHelper dbHelper;
	private SQLiteDatabase database;

	public UserDao(Context context) {
		dbHelper = new UserDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public final int deleteUser(String account) {
		// Returns the number of rows removed; every row with that account is deleted.
		return database.delete("users", " account = ?", new String[] { account });
	}

	public final long insertUser(final String account, final String pwd, final String time) {
		ContentValues cv = new ContentValues();
		cv.put("account", account);
		cv.put("pwd", pwd);
		cv.put("time", time);
		// account has no unique constraint, so inserting an existing account adds a second row;
		// insert returns the new row id, or -1 on error.
		return database.insert("users", null, cv);
	}

	public final void closeDatabase() {
		database.close();
		dbHelper.close();
	}

	public final String getPwd(final String account){
		Cursor cursor = database.query("users", null, " account = ? ", new String[] { account }, null, null, null);
		String pwd = null;
		if (cursor.moveToFirst()) {
			// Index 2 is pwd because a null column list returns all columns in table order; with
			// duplicate accounts only the first row found is read.
			pwd = cursor.getString(2);
		}
		cursor.close();
		return pwd;
	}
	
	public final List getAllUsers() {
		List list = new ArrayList();
		// time is a varchar column, so DESC sorts as text: "9" comes before "10".
		Cursor cursor = database.query("users", null, null, null, null, null, "time DESC");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String name = cursor.getString(1);
			// A null account ends the loop, so later rows are left out.
			if(name==null) {
				break;
			} else {
				Map map = new HashMap();
				map.put("account",cursor.getString(1));
				map.put("pwd",cursor.getString(2));
				list.add(map);
				cursor.moveToNext();
			}
			
		}
		cursor.close();
		return list;
	}

	
	public final boolean updateUser(String account, String pwd, String time) {
		ContentValues cv = new ContentValues();
		cv.put("account", account);
		cv.put("pwd", pwd);
		cv.put("time", time);
		// Updates every row with that account and returns true if at least one matched; it never
		// inserts a missing account.
		int i = database.update("users", cv, "account = ? ", new String[] { account });
		return i > 0;
	}

	public final boolean hasUser(final String account) {
		Cursor cursor = database.query("users", null, " account = ? ", new String[] { account }, null, null, null);
		// A new cursor sits before the first row, where isAfterLast is true only when the query
		// returned no rows.
		boolean hasRow = !cursor.isAfterLast();
		cursor.close();
		return hasRow;
	}

}
