/*
 * A plain screen under the scan-history title that lists the extras it was opened with.
 */
package com.gartetor.ui.settings;

import com.gartetor.R;
import com.gartetor.ui.PlainScreenActivity;

public class ScannedRecordsActivity extends PlainScreenActivity {

	public ScannedRecordsActivity() {
		super(R.string.setting_scan_history);
	}
}
