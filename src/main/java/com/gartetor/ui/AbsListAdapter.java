/*
 * Gives BaseAdapter each row's count, item and id straight from the caller's list, which is kept,
 * not copied. The subclass supplies getView and can use the inflater made once from the context.
 */
package com.gartetor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the rows in getView.
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> dataList;

	public AbsListAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
}
