package com.elnoren.document;

/** A book's certificate for this device, as certHandler reads it; its key opens the book. */
public class bookCert {

	private String bookKey;

	public String getBookKey() {
		return bookKey;
	}

	public void setBookKey(String bookKey) {
		this.bookKey = bookKey;
	}
}
