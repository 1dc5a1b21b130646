/*
 * A screen whose only setup of its own is its title, the journal detail string passed to
 * PlainScreenActivity. It also exposes three key strings, D, DX_NUMBER and KEY_FROM_WHERE, each
 * starting with the class name.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.R;
import com.gartetor.ui.PlainScreenActivity;

public class JournalDetailActivity extends PlainScreenActivity {

	public static final String D = "JournalDetailActivity_d";
	public static final String DX_NUMBER = "JournalDetailActivity_dxNumber";
	public static final String KEY_FROM_WHERE = "JournalDetailActivity_from_where";

	public JournalDetailActivity() {
		super(R.string.journal_detail);
	}
}
