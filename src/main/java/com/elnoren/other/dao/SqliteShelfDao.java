package com.elnoren.other.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnoren.other.document.Book;

import java.util.ArrayList;
import java.util.List;

/** The shelf in table "shelf" of BookDbHelper. */
public class SqliteShelfDao implements IShelfDao {

	private final BookDbHelper db;

	public SqliteShelfDao(BookDbHelper db) {
		this.db = db;
	}

	@Override
	public boolean isExist(String ssid) {
		return db.exists(BookDbHelper.TABLE_SHELF, ssid);
	}

	@Override
	public boolean insert(Book book) {
		return db.getWritableDatabase().insert(BookDbHelper.TABLE_SHELF, null, BookDbHelper.toValues(book)) != -1;
	}

	@Override
	public List<Book> getAllshelfbooks() {
		List<Book> books = new ArrayList<Book>();
		Cursor c = db.getReadableDatabase().query(BookDbHelper.TABLE_SHELF, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				books.add(BookDbHelper.fromCursor(c));
			}
		} finally {
			c.close();
		}
		return books;
	}

	@Override
	public void updateMd5(String ssid, String md5) {
		ContentValues v = new ContentValues();
		v.put("md5", md5);
		db.getWritableDatabase().update(BookDbHelper.TABLE_SHELF, v, "ssid = ?", new String[] { ssid });
	}
}
