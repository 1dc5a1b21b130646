/*
 * Feeds a list of classmates, each row showing the real name and an avatar loaded from a URL built
 * from the classmate's cxid, with rows recycled through a ViewHolder tag.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.CircleAsyncImageView;
import com.elnoren.fanya.common.http.ApiConstants;
import com.elnoren.fanya.common.model.Classmate;

import java.util.ArrayList;

public class ClassmateAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Classmate> listClassmate;

	public ClassmateAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return (listClassmate == null) ? 0 : listClassmate.size();
	}

	@Override
	public Classmate getItem(int pos) {
		return listClassmate.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Requires a decimal id string; Long.parseLong throws NumberFormatException otherwise.
		return Long.parseLong(listClassmate.get(pos).id);
	}

	@Override
	public View getView(int pos, View itemView, ViewGroup pView) {
		ViewHolder viewHolder;
		// A recycled view without a holder tag is treated as no view and inflated afresh, so the
		// cast below only ever sees views this adapter tagged.
		if (itemView == null || itemView.getTag() == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.item_classmate, null);

			viewHolder = new ViewHolder();
			viewHolder.icon = (CircleAsyncImageView) itemView
					.findViewById(R.id.icon);
			viewHolder.nameTextView = (TextView) itemView
					.findViewById(R.id.tv_name);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		Classmate model = listClassmate.get(pos);
		String imageUrl = String.format(ApiConstants.URL_MOOC_USER_IMAGE, model.cxid);
		viewHolder.icon.setImageUrl(imageUrl);
		viewHolder.nameTextView.setText(model.realName);
		return itemView;
	}

	public ArrayList<Classmate> getListClassmate() {
		return listClassmate;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged; the caller must notify for the rows to
	 * update.
	 */
	public void setListClassmate(ArrayList<Classmate> listClassmate) {
		this.listClassmate = listClassmate;
	}

	private class ViewHolder {
		CircleAsyncImageView icon;
		TextView nameTextView;
	}

}
