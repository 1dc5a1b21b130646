/*
 * Feeds a ListView with notice rows. The caller hands over a list through setListNotice, and
 * getView fills a recycled or newly inflated item_notice row from the notice at that position.
 * Each row shows the sender's avatar built from the cxid, the sender name, a formatted time, the
 * title rendered as HTML, and the content rendered as HTML after its paragraph tags are stripped.
 */
package com.elnoren.fanya.aphone.ui.notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.CircleAsyncImageView;
import com.elnoren.fanya.common.http.ApiConstants;
import com.elnoren.fanya.common.model.Notice;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Notice> listNotice;

	public NoticeAdapter(Context c) {
		this.mContext = c;
	}

	/**
	 * Replaces the backing list by reference without calling notifyDataSetChanged, so callers must
	 * notify afterwards for the list to redraw; null makes getCount report zero.
	 */
	public void setListNotice(ArrayList<Notice> listNotice) {
		this.listNotice = listNotice;
	}

	@Override
	public int getCount() {
		return (listNotice == null) ? 0 : listNotice.size();
	}

	@Override
	public Notice getItem(int position) {
		return listNotice.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids must be decimal strings, since Long.parseLong throws NumberFormatException for
		// anything else.
		return Long.parseLong(listNotice.get(position).id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hoder hoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_notice, null);
			hoder = new Hoder();

			hoder.icon = (CircleAsyncImageView) convertView
					.findViewById(R.id.icon);
			hoder.creator = (TextView) convertView
					.findViewById(R.id.tv_creator);
			hoder.createTime = (TextView) convertView.findViewById(R.id.tv_time);
			hoder.title = (TextView) convertView.findViewById(R.id.tv_title);
			hoder.content = (TextView) convertView.findViewById(R.id.tv_content);
			// The holder is stored on the row so later recycled calls skip the findViewById
			// lookups.
			convertView.setTag(hoder);
		} else {
			hoder = (Hoder) convertView.getTag();
		}

		Notice item = listNotice.get(position);
		
		//头像
		String imageUrl = String.format(ApiConstants.URL_MOOC_USER_IMAGE, item.cxid);
		hoder.icon.setImageUrl(imageUrl, R.drawable.default_head);

		//编辑者
		hoder.creator.setText(item.senderName);

		//时间
		hoder.createTime.setText(DateUtils.getDateStr(item.insertime));

		//标题
		String title = item.title;
		hoder.title.setText(Html.fromHtml(title));

		//内容
		String content = "";
		if (item.content != null) {
			// Strips every <p> and </p> tag and then one trailing <br/>, so "<p>Hi</p><br/>"
			// becomes "Hi<br/>" and then "Hi"; null content stays the empty string.
			content = item.content.replaceAll("<p>", "").replaceAll(
					"<\\/p>", "");
			if (content.endsWith("<br/>")) {
				content = content.substring(0, content.lastIndexOf("<br/>"));
			}
		}
		hoder.content.setText(Html.fromHtml(content));
		return convertView;
	}

	private class Hoder {
		private CircleAsyncImageView icon;
		private TextView creator;
		private TextView createTime;
		private TextView title;
		private TextView content;
	}

}
