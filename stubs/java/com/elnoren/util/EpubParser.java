package com.elnoren.util;

import android.content.Context;

import com.elnoren.other.document.Book;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for the book engine's native EPUB parser, which is not part of this build. getBookInfo
 * reads the metadata and the cover image from the epub itself: META-INF/container.xml names the
 * package file, whose dc: elements give title, author, publisher, date and description, and whose
 * cover item (meta name="cover") the cover.
 */
public class EpubParser {

	private static final EpubParser instance = new EpubParser();

	public static EpubParser getInstance(Context context) {
		return instance;
	}

	/** A new object of bookClass (a JNI name like "com/elnoren/other/document/Book") filled from the epub; null on failure. */
	public Book getBookInfo(String epubPath, String bookClass) {
		try {
			ZipFile zip = new ZipFile(epubPath);
			try {
				Document container = parse(zip, "META-INF/container.xml");
				String opfPath = ((Element) container.getElementsByTagName("rootfile").item(0)).getAttribute("full-path");
				Document opf = parse(zip, opfPath);
				Book book = (Book) Class.forName(bookClass.replace('/', '.')).newInstance();
				book.title = text(opf, "dc:title");
				book.author = text(opf, "dc:creator");
				book.publisher = text(opf, "dc:publisher");
				book.publishdate = text(opf, "dc:date");
				book.description = text(opf, "dc:description");
				String coverId = null;
				NodeList metas = opf.getElementsByTagName("meta");
				for (int i = 0; i < metas.getLength(); i++) {
					Element meta = (Element) metas.item(i);
					if ("cover".equals(meta.getAttribute("name"))) {
						coverId = meta.getAttribute("content");
					}
				}
				NodeList items = opf.getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					if (item.getAttribute("id").equals(coverId)) {
						String dir = opfPath.lastIndexOf('/') < 0 ? "" : opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
						book.coverData = read(zip, dir + item.getAttribute("href"));
					}
				}
				return book;
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Document parse(ZipFile zip, String name) throws Exception {
		InputStream in = zip.getInputStream(zip.getEntry(name));
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	private static String text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	private static byte[] read(ZipFile zip, String name) throws Exception {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			return null;
		}
		InputStream in = zip.getInputStream(entry);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
