package com.elnoren.bookshelf.imports;

import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.gartetor.util.StringUtil;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

import roboguice.util.SafeAsyncTask;

/**
 * Works out, on the app's thread pool, the MD5 of every shelf book whose file exists but has no MD5
 * yet, and stores it: uploads send it so the server can tell which files it already holds.
 */
public class UpdateBookMD5Task extends SafeAsyncTask<Void> {

	private final IShelfDao shelfDao;

	@Inject
	public UpdateBookMD5Task(Executor executor, IShelfDao shelfDao) {
		super(executor);
		this.shelfDao = shelfDao;
	}

	@Override
	public Void call() throws Exception {
		for (Book book : shelfDao.getAllshelfbooks()) {
			if (!StringUtil.isEmpty(book.getBookPath()) && StringUtil.isEmpty(book.getMd5())) {
				File file = new File(book.getBookPath());
				if (file.isFile()) {
					shelfDao.updateMd5(book.getSsid(), md5(file));
				}
			}
		}
		return null;
	}

	// 32 lowercase hex digits
	private static String md5(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
