/*
 * A plain screen under the borrow-info title that lists the extras it was opened with.
 */
package com.gartetor.ui;

import com.gartetor.R;

public class BorrowingInformationLoading extends PlainScreenActivity {

	public BorrowingInformationLoading() {
		super(R.string.setting_borrow_info);
	}
}
