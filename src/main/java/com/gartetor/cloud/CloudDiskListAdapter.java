/*
 * Binds each CloudFile in the inherited dataList to a row inflated from cloud_disk_list_item,
 * whose root must be a CloudDiskView for the cast in getView.
 */
package com.gartetor.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.R;
import com.gartetor.cloud.view.CloudDiskView;
import com.gartetor.ui.AbsListAdapter;

import java.util.List;

/**
 * Rows for cloud disks, each a CloudDiskView.
 */
public class CloudDiskListAdapter extends AbsListAdapter<CloudFile> {

	public CloudDiskListAdapter(Context context, List<CloudFile> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each row is inflated only once, then reused by the list and rebound to its item.
			convertView = inflater.inflate(R.layout.cloud_disk_list_item, null);
		}
		((CloudDiskView) convertView).changeOutInfo(dataList.get(position));
		return convertView;
	}
}
