/*
 * Opens "user.db" at schema version 1 and creates the users table whose column order UserDao's
 * index-based reads depend on.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 */
public final class UserDbHelper extends SQLiteOpenHelper {
	public UserDbHelper(Context context){
		super(context, "user.db", null, 1);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db){
		db.execSQL("CREATE TABLE  IF NOT EXISTS users(_id INTEGER PRIMARY KEY, account varchar, pwd varchar, time varchar );");
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Any version change upward drops the table, deleting every saved account, before
		// recreating it empty.
		db.execSQL("DROP TABLE IF EXISTS users");
		onCreate(db);
	}
}
