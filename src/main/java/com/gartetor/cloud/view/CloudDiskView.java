package com.gartetor.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.cloud.CloudFile;

/**
 * One cloud disk: its name and description (a list row, or the header above the disk's files).
 */
public class CloudDiskView extends LinearLayout {

	private TextView tvName;
	private TextView tvDescription;

	public CloudDiskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvName = (TextView) findViewById(R.id.tvDiskName);
		tvDescription = (TextView) findViewById(R.id.tvDiskDescription);
	}

	public void changeOutInfo(CloudFile disk) {
		tvName.setText(disk.getName());
		tvDescription.setText(disk.getDescription());
	}
}
