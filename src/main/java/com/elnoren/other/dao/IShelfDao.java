package com.elnoren.other.dao;

import com.elnoren.other.document.Book;

import java.util.List;

/** The books on the user's shelf. */
public interface IShelfDao {

	boolean isExist(String ssid);

	/** Adds the book; false when it could not be stored (e.g. its ssid is already there). */
	boolean insert(Book book);

	List<Book> getAllshelfbooks();

	void updateMd5(String ssid, String md5);
}
