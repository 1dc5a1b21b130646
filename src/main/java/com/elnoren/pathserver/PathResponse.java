package com.elnoren.pathserver;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The path server's answer for one book protocol: the book it names, or the error message of a
 * refused request. The reader gets it whole, with the pages window to open.
 */
public class PathResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ssid;
	private String bookName;
	private String author;
	private String publisher;
	private String publishDate;
	private int pages;
	private int startPage = 1;
	private String errorMsg;

	public PathResponse(JSONObject json) {
		ssid = json.optString("ssid");
		bookName = json.optString("bookName");
		author = json.optString("author");
		publisher = json.optString("publisher");
		publishDate = json.optString("publishDate");
		pages = json.optInt("pages");
		errorMsg = json.optString("errorMsg", null);
	}

	public String getSSId() {
		return ssid;
	}

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
