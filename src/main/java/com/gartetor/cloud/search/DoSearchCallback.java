package com.gartetor.cloud.search;

/**
 * Implemented by the screen that hosts SearchHistoryFragment: searches a keyword.
 */
public interface DoSearchCallback {
	void doSearch(String keyword);
}
