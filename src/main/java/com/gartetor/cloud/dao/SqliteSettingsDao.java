/*
 * Stores each owner's cloud disk in an SQLite table, one row per owner, and maps rows to and from
 * CloudFile. get reads a row back into a CloudFile, or returns null when the owner has none.
 * insert writes or replaces the whole row, while update rewrites id, name and open only on a row
 * that already exists. getInstance hands out one helper per application context, and its
 * synchronized methods make reads and writes from different threads run one at a time.
 */
package com.gartetor.cloud.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.cloud.CloudFile;

/**
 * Each owner's own cloud disk as last known: its id, name and whether it is public.
 */
public class SqliteSettingsDao extends SQLiteOpenHelper {

	private static final String TABLE = "cloud_settings";
	private static SqliteSettingsDao instance;
	private final Context context;

	public static synchronized SqliteSettingsDao getInstance(Context context) {
		// The check is by identity, so a new helper is built when none exists yet or when the
		// stored one was made for a different application context.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SqliteSettingsDao(context.getApplicationContext());
		}
		return instance;
	}

	private SqliteSettingsDao(Context context) {
		super(context, "cloud_settings.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// owner is the primary key, so there is at most one row per owner, and the boolean open is
		// stored as the integer 1 or 0.
		db.execSQL("CREATE TABLE " + TABLE + " (owner TEXT PRIMARY KEY, id TEXT, name TEXT, open INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized CloudFile get(String owner) {
		Cursor c = getReadableDatabase().query(TABLE, null, "owner = ?", new String[] { owner }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			CloudFile disk = new CloudFile();
			disk.setOwner(owner);
			disk.setId(c.getString(c.getColumnIndex("id")));
			disk.setName(c.getString(c.getColumnIndex("name")));
			// Any stored value other than 1 reads back as false.
			disk.setOpen(c.getInt(c.getColumnIndex("open")) == 1);
			return disk;
		} finally {
			c.close();
		}
	}

	public synchronized void insert(CloudFile disk) {
		ContentValues values = values(disk);
		values.put("owner", disk.getOwner());
		// With CONFLICT_REPLACE an existing row for the same owner is deleted and this one takes
		// its place, so insert also serves as an upsert.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void update(CloudFile disk) {
		// This only changes an existing row; if no row has this owner, nothing is written.
		getWritableDatabase().update(TABLE, values(disk), "owner = ?", new String[] { disk.getOwner() });
	}

	/**
	 * Builds the columns shared by insert and update, and leaves out owner so that update can
	 * never change the key.
	 */
	private ContentValues values(CloudFile disk) {
		ContentValues values = new ContentValues();
		values.put("id", disk.getId());
		values.put("name", disk.getName());
		values.put("open", disk.isOpen() ? 1 : 0);
		return values;
	}
}
