/*
 * Adapts a fixed list of video lines for a single-choice picker. Each row shows a line name, and
 * the row at selPosition is checked. setSelPosition moves the check and redraws the list.
 */
package com.elnoren.fanya.aphone.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elnoren.fanya.aphone.R;

import java.util.ArrayList;

/**
 * 视频线路选择，选中的线路打勾
 */
public class VideoLineAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<VideoLineBean> list;
	/**
	 * Starts at 0, so the first line shows as checked until setSelPosition is called; a value
	 * outside the list checks no row.
	 */
	private int selPosition;

	public VideoLineAdapter(Context mContext, ArrayList<VideoLineBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, and it cannot be replaced later.
		return list.size();
	}

	@Override
	public VideoLineBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_line, parent, false);
		}
		// The whole row is cast, so the row layout's root must itself be a CheckedTextView.
		CheckedTextView tv = (CheckedTextView) convertView;
		tv.setText(list.get(position).getLineName());
		tv.setChecked(position == selPosition);
		return convertView;
	}
}
