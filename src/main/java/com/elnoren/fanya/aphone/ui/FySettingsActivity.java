/*
 * Settings screen, giving the settings title resource to its superclass constructor.
 */
package com.elnoren.fanya.aphone.ui;

import com.elnoren.fanya.aphone.R;
import com.gartetor.ui.PlainScreenActivity;

public class FySettingsActivity extends PlainScreenActivity {

	public FySettingsActivity() {
		super(R.string.settings_title);
	}
}
