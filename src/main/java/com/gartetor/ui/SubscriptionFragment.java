/*
 * Inflates the home layout, keeps its title and list for subclasses, makes this fragment the
 * list's click handler and wires the menu button to the host's toggleMenu. Loading runs through
 * BaseHttpLoadFragment with no input and a Result type chosen by the subclass.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.BaseHttpLoadFragment;
import com.gartetor.R;

/**
 * 首页：标题栏（菜单按钮打开主界面的菜单）和在后台加载的列表。列表内容和点击由子类给出。
 */
public abstract class SubscriptionFragment<Result> extends BaseHttpLoadFragment<Void, Result>
		implements AdapterView.OnItemClickListener {

	protected ListView mListView;
	protected TextView mTvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.home, container, false);
		mTvTitle = (TextView) root.findViewById(R.id.tvTitle);
		mListView = (ListView) root.findViewById(R.id.lvContent);
		mListView.setOnItemClickListener(this);
		// The host must be a MainActivity, or this click fails on the cast.
		root.findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleMenu();
			}
		});
		return root;
	}
}
