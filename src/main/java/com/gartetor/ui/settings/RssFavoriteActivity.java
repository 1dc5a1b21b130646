/*
 * A plain screen under the my-favorites title that lists the extras it was opened with.
 */
package com.gartetor.ui.settings;

import com.gartetor.R;
import com.gartetor.ui.PlainScreenActivity;

public class RssFavoriteActivity extends PlainScreenActivity {

	public RssFavoriteActivity() {
		super(R.string.setting_my_favorites);
	}
}
