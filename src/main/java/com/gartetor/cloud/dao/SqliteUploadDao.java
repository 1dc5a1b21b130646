/*
 * Keeps the upload records in SQLite, one row per upid, for the upload list screen. insert adds or
 * replaces a record, and update and updateComplete change only its completed state. exist and
 * isUploading count matching rows, and getAll reads every row, newest first. As with the settings
 * table, one helper is shared per application context, and every database access is synchronized
 * on it.
 */
package com.gartetor.cloud.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload records shown in the upload list: one row per upid with its title and state (completed 0
 * while uploading, 1 done, 2 cancelled or failed), newest first.
 */
public class SqliteUploadDao extends SQLiteOpenHelper {

	private static final String TABLE = "upload";
	private static SqliteUploadDao instance;
	private final Context context;

	public static synchronized SqliteUploadDao getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SqliteUploadDao(context.getApplicationContext());
		}
		return instance;
	}

	private SqliteUploadDao(Context context) {
		super(context, "cloud_upload.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with each insert, which is what getAll orders by, and the UNIQUE constraint on
		// upid is the conflict that insert replaces on.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, upid TEXT UNIQUE, title TEXT,"
				+ " completed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insert(UploadFileInfo info) {
		ContentValues values = new ContentValues();
		values.put("upid", info.getUpid());
		values.put("title", info.getTitle());
		values.put("completed", info.getCompleted());
		// For an upid that already exists, the old row is deleted and a new one is inserted with a
		// larger _id, so inserting a record again moves it to the top of the list.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Only the completed state is written; the title stays as it was stored. Locking comes from
	 * the synchronized updateComplete.
	 */
	public void update(UploadFileInfo info) {
		updateComplete(info.getUpid(), info.getCompleted());
	}

	public synchronized void updateComplete(String upid, int completed) {
		ContentValues values = new ContentValues();
		values.put("completed", completed);
		// If no row has this upid, nothing changes.
		getWritableDatabase().update(TABLE, values, "upid = ?", new String[] { upid });
	}

	public boolean exist(String upid) {
		return count("upid = ?", upid) > 0;
	}

	public boolean isUploading(String upid) {
		// Only completed = 0 counts as uploading, so a record that is done (1) or failed (2) gives
		// false.
		return count("upid = ? AND completed = 0", upid) > 0;
	}

	/**
	 * Only the upid column is fetched because only the row count is used, and since upid is unique
	 * that count is 0 or 1.
	 */
	private synchronized int count(String where, String upid) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "upid" }, where, new String[] { upid }, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	public synchronized List<UploadFileInfo> getAll() {
		List<UploadFileInfo> list = new ArrayList<UploadFileInfo>();
		// Ordering by "_id DESC" puts the most recently inserted or replaced rows first.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				UploadFileInfo info = new UploadFileInfo();
				info.setUpid(c.getString(c.getColumnIndex("upid")));
				info.setTitle(c.getString(c.getColumnIndex("title")));
				info.setCompleted(c.getInt(c.getColumnIndex("completed")));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
