package com.elnoren.bookshelf.imports;

import com.elnoren.other.document.Book;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * STAND-IN for the book engine's native PDZX reader, which is not part of this build. It reads only
 * the metadata a .pdzx file carries in its header: a first line "PDZX", then UTF-8 "key=value" lines
 * (ssid, title, author, publisher, publishdate, pages, description) up to an empty line. The
 * encrypted pages after it are not read.
 */
public class PdzReader {

	/** The book the file describes, or null when it is no .pdzx or cannot be read. */
	public Book getMetaData(String path) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				if (!"PDZX".equals(in.readLine())) {
					return null;
				}
				Book book = new Book();
				String line;
				while ((line = in.readLine()) != null && line.length() > 0) {
					int eq = line.indexOf('=');
					String key = eq < 0 ? line : line.substring(0, eq);
					String value = eq < 0 ? "" : line.substring(eq + 1);
					switch (key) {
					case "ssid": book.ssid = value; break;
					case "title": book.title = value; break;
					case "author": book.author = value; break;
					case "publisher": book.publisher = value; break;
					case "publishdate": book.publishdate = value; break;
					case "pages": book.pageNum = Integer.parseInt(value); break;
					case "description": book.description = value; break;
					}
				}
				return book;
			} finally {
				in.close();
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}
}
