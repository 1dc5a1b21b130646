/*
 * Keeps search keywords in their own SQLite database, one row per channel and keyword, through one
 * shared helper built on the application context. get returns a channel's rows as SearchHistory
 * objects, latest searchTime first. insert adds or overwrites a row, update changes the count and
 * time of an existing one, and delete removes a whole channel or one keyword. The data methods are
 * synchronized, so they run one at a time.
 */
package com.gartetor.cloud.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords per channel; a channel's history is read latest search first.
 */
public class SqliteSearchHistoryDao extends SQLiteOpenHelper {

	private static final String TABLE = "search_history";
	private static SqliteSearchHistoryDao instance;
	private final Context context;

	public static synchronized SqliteSearchHistoryDao getInstance(Context context) {
		// The stored instance holds the application context, so repeated calls reuse one helper; a
		// new one is made only if that context differs.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SqliteSearchHistoryDao(context.getApplicationContext());
		}
		return instance;
	}

	private SqliteSearchHistoryDao(Context context) {
		super(context, "cloud_search_history.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key makes each channel and keyword pair unique, which insert's
		// CONFLICT_REPLACE relies on.
		db.execSQL("CREATE TABLE " + TABLE + " (channel INTEGER, keyword TEXT, count INTEGER, searchTime INTEGER,"
				+ " PRIMARY KEY (channel, keyword))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized List<SearchHistory> get(int channel) {
		List<SearchHistory> list = new ArrayList<SearchHistory>();
		Cursor c = getReadableDatabase().query(TABLE, null, "channel = ?", new String[] { String.valueOf(channel) },
				null, null, "searchTime DESC");
		try {
			while (c.moveToNext()) {
				SearchHistory sh = new SearchHistory();
				sh.setChannel(channel);
				sh.setKeyword(c.getString(c.getColumnIndex("keyword")));
				sh.setCount(c.getInt(c.getColumnIndex("count")));
				sh.setSearchTime(c.getLong(c.getColumnIndex("searchTime")));
				list.add(sh);
			}
		} finally {
			// Closing in finally releases the cursor even when a read throws.
			c.close();
		}
		return list;
	}

	public synchronized void insert(SearchHistory sh) {
		ContentValues values = new ContentValues();
		values.put("channel", sh.getChannel());
		values.put("keyword", sh.getKeyword());
		values.put("count", sh.getCount());
		values.put("searchTime", sh.getSearchTime());
		// Inserting an existing channel and keyword replaces the whole row instead of failing.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void update(SearchHistory sh) {
		ContentValues values = new ContentValues();
		values.put("count", sh.getCount());
		values.put("searchTime", sh.getSearchTime());
		// Changes nothing when no row matches, so a new keyword must go through insert first.
		getWritableDatabase().update(TABLE, values, "channel = ? AND keyword = ?",
				new String[] { String.valueOf(sh.getChannel()), sh.getKeyword() });
	}

	public synchronized void delete(int channel) {
		getWritableDatabase().delete(TABLE, "channel = ?", new String[] { String.valueOf(channel) });
	}

	public synchronized void delete(int channel, String keyword) {
		getWritableDatabase().delete(TABLE, "channel = ? AND keyword = ?", new String[] { String.valueOf(channel), keyword });
	}
}
