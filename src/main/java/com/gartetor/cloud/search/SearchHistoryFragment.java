/*
 * Lists the saved search keywords of one channel from a SQLite DAO and lets the user rerun, delete
 * or clear them. The channel travels in the arguments, is read in onActivityCreated, and keys the
 * DAO read, the clear and new inserts. Tapping a keyword hands it to the host activity through
 * DoSearchCallback. updateSearchHistory records a search, moving a known keyword to the top. The
 * history block is hidden when there is nothing to show.
 */
package com.gartetor.cloud.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.cloud.dao.SearchHistory;
import com.gartetor.cloud.dao.SqliteSearchHistoryDao;
import com.gartetor.ui.AbsListAdapter;
import com.gartetor.util.L;

import java.util.LinkedList;
import java.util.List;

public class SearchHistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String CHANNEL = "channel";

	/**
	 * Used when the system recreates the fragment; the channel then comes from the saved
	 * arguments.
	 */
	public SearchHistoryFragment() {
		super();
	}
	
	/**
	 * The channel is also kept in the arguments, so a fragment that the system rebuilds through the
	 * no-argument constructor reads it back in onActivityCreated.
	 */
	public SearchHistoryFragment(int seletedChannel) {
		super();
		this.selectedChannel = seletedChannel;
		Bundle args = new Bundle();
		args.putInt(CHANNEL, seletedChannel);
		setArguments(args);
	}

	private List<SearchHistory> searchHistoryList;
	
	private ListView lvSearchHistory;

	private Button btnClearHistory;
	
	private SearchHistoryAdapter searchHistoryAdapter;
	
	private View vSearchHistory;

	private SqliteSearchHistoryDao searchHistoryDao;

	private DoSearchCallback callback;

	private int selectedChannel;

	public static Fragment newInstance(int seletedChannel) {
		return new SearchHistoryFragment(seletedChannel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clear_histroy, container, false);
		lvSearchHistory = (ListView) view.findViewById(R.id.lvSearchHistory);
		vSearchHistory = view.findViewById(R.id.llSearchHistory);
		btnClearHistory = (Button) view.findViewById(R.id.btnClearHistory);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments the channel keeps its default of 0.
		if (getArguments() != null) {
			selectedChannel = getArguments().getInt(CHANNEL);
		}
		btnClearHistory.setOnClickListener(this);
		// The DAO must be set before getSearchHistory, which reads through it.
		searchHistoryDao = SqliteSearchHistoryDao.getInstance(getActivity().getApplicationContext());
		searchHistoryList = new LinkedList<SearchHistory>();
		getSearchHistory(searchHistoryList);
		searchHistoryAdapter = new SearchHistoryAdapter(getActivity(), searchHistoryList);
		lvSearchHistory.setAdapter(searchHistoryAdapter);
		lvSearchHistory.setOnItemClickListener(this);
		// Hides the whole history block when the channel has no saved keywords.
		if (searchHistoryList.size()==0) {
			vSearchHistory.setVisibility(View.GONE);
		} else {
			vSearchHistory.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnClearHistory) {
			// Empties the on-screen list, deletes every stored keyword of this channel, then hides
			// the block.
			searchHistoryList.clear();
			searchHistoryDao.delete(selectedChannel);
			searchHistoryAdapter.notifyDataSetChanged();
			vSearchHistory.setVisibility(View.GONE);
		}
	}

	private void getSearchHistory(List<SearchHistory> searchHistoryList) {
		// Copies the DAO result into the caller's list, then clears the DAO's list; a null result
		// leaves the list empty.
		List<SearchHistory> tempList = searchHistoryDao.get(selectedChannel);
		if (tempList != null) {
			searchHistoryList.addAll(tempList);
			tempList.clear();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the activity does not implement DoSearchCallback, callback stays null and item taps
		// do nothing.
		if (activity instanceof DoSearchCallback) {
			callback = (DoSearchCallback) activity;
		} else {
			L.assertNull("activity must implements DoSearchCallback", callback);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchHistory searchHistory = searchHistoryList.get(position);
		if (callback != null) {
			callback.doSearch(searchHistory.getKeyword());
		}
	}

	/**
	 * 更新历史记录，先判断是否需要插入，如果不需要，只更新排序
	 */
	public void updateSearchHistory(String keyWord) {
		// A known keyword is moved to the front with its count raised by one and a new time, then
		// updated in the DAO. For example, list [a, b, c] and keyword c give [c, a, b], with c's
		// count going from 3 to 4. An unknown keyword is stored through the DAO with count 1 and
		// is not added to the on-screen list.
		int index = getKeyWordIndex(keyWord, searchHistoryList);
		SearchHistory searchHistory;
		if (index > -1 && index < searchHistoryList.size()) {
			searchHistory = searchHistoryList.remove(index);
			searchHistory.setCount(searchHistory.getCount() + 1);
			searchHistory.setSearchTime(System.currentTimeMillis());
			searchHistoryList.add(0, searchHistory);
			searchHistoryDao.update(searchHistory);
		} else {
			searchHistory = new SearchHistory();
			searchHistory.setChannel(selectedChannel);
			searchHistory.setCount(1);
			searchHistory.setSearchTime(System.currentTimeMillis());
			searchHistory.setKeyword(keyWord);
			searchHistoryDao.insert(searchHistory);
		}
		searchHistoryAdapter.notifyDataSetChanged();
	}

	private int getKeyWordIndex(String tempKeyWord, List<SearchHistory> searchHistoryList) {
		// Linear scan by exact, case-sensitive equals that returns the first matching position, or
		// -1 when absent.
		int i = 0;
		for (SearchHistory sh : searchHistoryList) {
			String keyWord = sh.getKeyword();
			if (keyWord.equals(tempKeyWord)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * 搜索历史adapter类
	 * 
	 */
	public class SearchHistoryAdapter extends AbsListAdapter<SearchHistory> {

		public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistoryList) {
			super(context, searchHistoryList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView itemView;
			// Row views are recycled: their child views are looked up once and kept in the tag as
			// a ListItemView.
			if (convertView == null) {
				itemView = new ListItemView();
				convertView = inflater.inflate(R.layout.search_history_keyword_item, null);
				itemView.tvKeyword = (TextView) convertView.findViewById(R.id.text);
				itemView.ivDelete = (ImageView) convertView.findViewById(R.id.img_delete);
				itemView.ivIcon = (ImageView) convertView.findViewById(R.id.image);
				itemView.rlvView = convertView.findViewById(R.id.rl);
				convertView.setTag(itemView);
			} else {
				itemView = (ListItemView) convertView.getTag();
			}

			final SearchHistory searchHistory = dataList.get(position);
			// The listener is set on every bind, not only on creation, so a recycled row deletes
			// the item it now shows rather than an earlier one.
			itemView.rlvView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes just this keyword of its own channel, from the adapter's list and
					// from the DAO.
					dataList.remove(searchHistory);
					notifyDataSetChanged();
					if(searchHistoryDao!=null)
						searchHistoryDao.delete(searchHistory.getChannel(), searchHistory.getKeyword());
				}
				
			});
			itemView.tvKeyword.setText(searchHistory.getKeyword());
			return convertView;
		}

		/**
		 * Holder for one row's child views, stored as the row's tag.
		 */
		public final class ListItemView {
			public TextView tvKeyword;
			public ImageView ivIcon = null;
			public ImageView ivDelete = null;
			public View rlvView = null;
		}
	}
}
