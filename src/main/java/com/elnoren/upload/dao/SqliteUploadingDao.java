/*
 * Keeps one row per upid in the "uploading" table of uploading.db, behind one shared helper from
 * getInstance. insertOrUpdate writes the fields of an UploadFileInfo and get reads them back into
 * a new one; both are synchronized, so calls on one helper run one at a time.
 */
package com.elnoren.upload.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.upload.entity.UploadFileInfo;

/**
 * The files handed to UploadManager, by upid, so a task's file info can be looked up again.
 */
public class SqliteUploadingDao extends SQLiteOpenHelper {

	private static final String TABLE = "uploading";
	private static SqliteUploadingDao instance;

	public static synchronized SqliteUploadingDao getInstance(Context context) {
		// Comparing application contexts lets activities and services share one helper; it is
		// replaced only when the application context is another object.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SqliteUploadingDao(context.getApplicationContext());
		}
		return instance;
	}

	private final Context context;

	private SqliteUploadingDao(Context context) {
		super(context, "uploading.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// upid is the primary key, so a second row with the same upid conflicts; the author column
		// is spelled autor, and queries must use that spelling.
		db.execSQL("CREATE TABLE " + TABLE + " (upid TEXT PRIMARY KEY, title TEXT, autor TEXT, fileType INTEGER,"
				+ " abstracts TEXT, localPath TEXT, uploadUrl TEXT, md5 TEXT, owner TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insertOrUpdate(UploadFileInfo info) {
		ContentValues values = new ContentValues();
		values.put("upid", info.getUpid());
		values.put("title", info.getTitle());
		values.put("autor", info.getAutor());
		values.put("fileType", info.getFileType());
		values.put("abstracts", info.getAbstracts());
		values.put("localPath", info.getLocalPath());
		values.put("uploadUrl", info.getUploadUrl());
		values.put("md5", info.getMd5());
		values.put("owner", info.getOwner());
		// CONFLICT_REPLACE deletes the row already holding this upid and inserts the new one, so
		// two calls with one upid leave a single row with the latest values.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized UploadFileInfo get(String upid) {
		Cursor c = getReadableDatabase().query(TABLE, null, "upid = ?", new String[] { upid }, null, null, null);
		try {
			// No row for this upid gives null; the finally block still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			// Only stored columns are filled; completed and uploadTime stay 0 and booksource null.
			UploadFileInfo info = new UploadFileInfo();
			info.setUpid(c.getString(c.getColumnIndex("upid")));
			info.setTitle(c.getString(c.getColumnIndex("title")));
			info.setAutor(c.getString(c.getColumnIndex("autor")));
			info.setFileType(c.getInt(c.getColumnIndex("fileType")));
			info.setAbstracts(c.getString(c.getColumnIndex("abstracts")));
			info.setLocalPath(c.getString(c.getColumnIndex("localPath")));
			info.setUploadUrl(c.getString(c.getColumnIndex("uploadUrl")));
			info.setMd5(c.getString(c.getColumnIndex("md5")));
			info.setOwner(c.getString(c.getColumnIndex("owner")));
			return info;
		} finally {
			c.close();
		}
	}
}
