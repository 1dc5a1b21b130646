/*
 * A screen whose only setup of its own is its title, the book detail string passed to
 * PlainScreenActivity. It also exposes three key strings, D, DX_NUMBER and LANGUAGE, each starting
 * with the class name.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.R;
import com.gartetor.ui.PlainScreenActivity;

public class BookDetailActivity extends PlainScreenActivity {

	public static final String D = "BookDetailActivity_d";
	public static final String DX_NUMBER = "BookDetailActivity_dxNumber";
	public static final String LANGUAGE = "BookDetailActivity_lanuage_chinese";

	public BookDetailActivity() {
		super(R.string.book_detail);
	}
}
