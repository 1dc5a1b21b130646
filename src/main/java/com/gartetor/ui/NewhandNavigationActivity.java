/*
 * A plain screen titled newhand navigation whose body lists the extras of the opening intent.
 */
package com.gartetor.ui;

import com.gartetor.R;

public class NewhandNavigationActivity extends PlainScreenActivity {

	public NewhandNavigationActivity() {
		super(R.string.newhand_navigation);
	}
}
