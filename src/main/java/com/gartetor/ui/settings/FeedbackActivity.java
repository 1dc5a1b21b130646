/*
 * A plain screen under the feedback title that lists the extras it was opened with.
 */
package com.gartetor.ui.settings;

import com.gartetor.R;
import com.gartetor.ui.PlainScreenActivity;

public class FeedbackActivity extends PlainScreenActivity {

	public FeedbackActivity() {
		super(R.string.setting_feedback);
	}
}
