/*
 * A PlainScreenActivity titled by the book_detail string, with nothing added.
 */
package com.gartetor.bookstore.ui;

import com.gartetor.bookstore.R;
import com.gartetor.ui.PlainScreenActivity;

public class OpdsBookDetailActivity extends PlainScreenActivity {

	public OpdsBookDetailActivity() {
		super(R.string.book_detail);
	}
}
