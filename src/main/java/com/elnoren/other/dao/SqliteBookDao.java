package com.elnoren.other.dao;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.other.document.Book;

/** The books the app has met, in table "book" of BookDbHelper. */
public class SqliteBookDao implements IBookDao {

	private final BookDbHelper db;

	public SqliteBookDao(BookDbHelper db) {
		this.db = db;
	}

	@Override
	public boolean exist(String ssid) {
		return db.exists(BookDbHelper.TABLE_BOOK, ssid);
	}

	@Override
	public void insertIfNotExist(Book book) {
		db.getWritableDatabase().insertWithOnConflict(BookDbHelper.TABLE_BOOK, null, BookDbHelper.toValues(book),
				SQLiteDatabase.CONFLICT_IGNORE);
	}
}
