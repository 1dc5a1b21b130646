package com.elnoren.other.document;

import java.io.Serializable;

/**
 * A book on the shelf or met through the book protocol. bookType is the file format (see
 * getBookType), book_source where the book came from, completed 1 when its file is whole.
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 1L;

	// 扩展名与图书类型: epub 1, txt 4, pdzx 5, word 6, pdf 12
	private static final String[] EXTS = { ".epub", ".txt", ".pdzx", ".doc", ".docx", ".pdf" };
	private static final int[] TYPES = { 1, 4, 5, 6, 6, 12 };

	public String ssid;
	public String title;
	public String author;
	public String publisher;
	public String publishdate;
	public String description;
	public int pageNum;
	public int bookType;
	public int book_source;
	public int fromType;
	public String extInfo;
	public String bookProtocol;
	public String bookPath;
	public String md5;
	public int completed;
	/** Cover image bytes as the book file holds them; not stored. */
	public byte[] coverData;

	/** The type of a file extension with its dot, e.g. ".pdf" gives 12; -1 for an unknown one. */
	public static int getBookType(String ext) {
		for (int i = 0; i < EXTS.length; i++) {
			if (EXTS[i].equalsIgnoreCase(ext)) {
				return TYPES[i];
			}
		}
		return -1;
	}

	/** The file extension of a type, e.g. 5 gives ".pdzx"; "" for an unknown type. */
	public static String getBookExt(int type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				return EXTS[i];
			}
		}
		return "";
	}

	public String getSsid() {
		return ssid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getMd5() {
		return md5;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}
}
