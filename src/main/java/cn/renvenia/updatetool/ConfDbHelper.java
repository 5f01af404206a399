/*
 * Keeps the update tool's SQLite store: a conf table meant to hold one configuration row, which
 * onCreate inserts with only a fresh _uuid, and a file table of names. getInstance hands out one
 * helper per application context. The query methods return open cursors that the caller must
 * close. update has no filter, so it writes to every conf row, which here is the single row
 * onCreate made.
 */
package cn.renvenia.updatetool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * 配置数据库：一行配置（conf 表）与资源文件记录（file 表）
 */
final class ConfDbHelper extends SQLiteOpenHelper {
	static final String FILE_TABLE = "file";
	private static final String CONF_TABLE = "conf";
	private static ConfDbHelper instance;
	private final Context context;

	private ConfDbHelper(Context aContext) {
		super(aContext, "updatetool.db", null, 1);
		context = aContext;
	}

	/**
	 * Keyed on the application context, so any Activity or Service passed in maps to the same
	 * helper; a different application context replaces the instance.
	 */
	static synchronized ConfDbHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ConfDbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE conf (_id INTEGER PRIMARY KEY, _conf_ver TEXT, _res_ver TEXT, _interval INTEGER,"
				+ " _dis_flag INTEGER, _dis_time INTEGER, _dis_timestamp INTEGER, _test_flag INTEGER, _cid TEXT, _uuid TEXT)");
		db.execSQL("CREATE TABLE file (_id INTEGER PRIMARY KEY, _name TEXT)");
		// 唯一的配置行，_uuid 只在此生成一次
		ContentValues values = new ContentValues();
		values.put("_uuid", UUID.randomUUID().toString());
		db.insert(CONF_TABLE, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	Cursor queryConf() {
		return getReadableDatabase().query(CONF_TABLE, null, null, null, null, null, null);
	}

	/**
	 * The name goes in as a bound argument, so quotes in it need no escaping.
	 */
	Cursor queryByName(String table, String name) {
		return getReadableDatabase().query(table, null, "_name=?", new String[] { name }, null, null, null);
	}

	/**
	 * where is raw SQL with no arguments; a null where deletes every row of the table.
	 */
	int delete(String table, String where) {
		return getWritableDatabase().delete(table, where, null);
	}

	int update(ContentValues values) {
		return getWritableDatabase().update(CONF_TABLE, values, null, null);
	}
}
