package com.elnoren.other.dao;

import com.elnoren.other.document.Book;

/** Every book the app has met, e.g. through the book protocol. */
public interface IBookDao {

	boolean exist(String ssid);

	/** Stores the book unless one with its ssid is there already. */
	void insertIfNotExist(Book book);
}
