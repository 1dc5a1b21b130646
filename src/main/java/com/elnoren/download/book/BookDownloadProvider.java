package com.elnoren.download.book;

/**
 * Client side of the book download service; this build has none, so bridging binds nothing.
 */
public class BookDownloadProvider extends AbsServiceProvider {

	@Override
	protected String getAction() {
		return "com.elnoren.download.action.BOOK_DOWNLOAD";
	}
}
