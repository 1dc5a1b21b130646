package com.elnoren.util;

import com.elnoren.other.document.Book;
import com.elnoren.other.util.ConstantModule;

import java.io.File;

/**
 * Where a book's files lie: each book has its own folder, named by its ssid, in the home folder.
 */
public class Util {

	/** The book's file: homeFolder/ssid/ssid plus the extension of bookType, e.g. 99000384.pdzx for 5. */
	public static File getBookFile(File homeFolder, String ssid, int bookType) {
		return new File(new File(homeFolder, ssid), ssid + Book.getBookExt(bookType));
	}

	public static File getBookDirectory(Book book) {
		return new File(ConstantModule.homeFolder, book.ssid);
	}

	public static File getCoverFile(String ssid) {
		return new File(new File(ConstantModule.homeFolder, ssid), "Cover.jpg");
	}
}
