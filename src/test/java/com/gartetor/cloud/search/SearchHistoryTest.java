/*
 * Robolectric test of CloudSearchActivity's search-history list, backed by SqliteSearchHistoryDao.
 * Rows are written straight through the DAO for two channels, and the activity is opened with a
 * "searchType" extra that selects one channel. UI clicks are then checked against what the DAO
 * returns afterwards. The test covers newest-first order, searching a keyword again, deleting one
 * row and clearing one channel. It also checks that a SearchHistoryFragment rebuilt by the system
 * reloads its own channel.
 */
package com.gartetor.cloud.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.gartetor.R;
import com.gartetor.cloud.dao.SearchHistory;
import com.gartetor.cloud.dao.SqliteSearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	/**
	 * JUnit creates a new instance for each test method, so these fields are set up again for
	 * every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SqliteSearchHistoryDao dao = SqliteSearchHistoryDao.getInstance(app);

	/**
	 * Every seeded row starts with count 1, and time sets its order: the list shows the row with
	 * the larger time first.
	 */
	private void add(int channel, String keyword, long time) {
		SearchHistory sh = new SearchHistory();
		sh.setChannel(channel);
		sh.setKeyword(keyword);
		sh.setCount(1);
		sh.setSearchTime(time);
		dao.insert(sh);
	}

	/**
	 * Joins each keyword with its count, for example "数学2" after one repeat search, so one string
	 * comparison checks both order and counts.
	 */
	private List<String> keywords(int channel) {
		List<String> list = new ArrayList<String>();
		for (SearchHistory sh : dao.get(channel)) {
			list.add(sh.getKeyword() + sh.getCount());
		}
		return list;
	}

	/**
	 * setup() takes the activity through its lifecycle to resumed, so the history list is filled
	 * before the test reads it.
	 */
	private CloudSearchActivity open(int type) {
		Intent intent = new Intent(app, CloudSearchActivity.class).putExtra("searchType", type);
		return Robolectric.buildActivity(CloudSearchActivity.class, intent).setup().get();
	}

	@Test
	public void searchedAgainMovesToTheTopAndRowsOrAllClear() {
		// The channel 2 row must survive when channel 1 is cleared, which proves that clearing is
		// limited to one channel.
		add(1, "数学", 1);
		add(1, "物理", 2);
		add(2, "化学", 3);
		CloudSearchActivity search = open(1);
		ListView list = (ListView) search.findViewById(R.id.lvSearchHistory);
		// 物理 has time 2 and 数学 has time 1, so newest first puts 物理 at position 0.
		assertEquals("物理", ((SearchHistory) list.getItemAtPosition(0)).getKeyword());

		// Clicking the older row searches its keyword again: the activity finishes and returns the
		// keyword, and the row's count goes to 2 and it moves to the top.
		list.performItemClick(null, 1, 0);
		assertTrue(search.isFinishing());
		assertEquals("数学", shadowOf(search).getResultIntent().getStringExtra("keyword"));
		assertEquals("[数学2, 物理1]", keywords(1).toString());

		search = open(1);
		list = (ListView) search.findViewById(R.id.lvSearchHistory);
		// getView builds row 1, which is now 物理; clicking its rl view removes that row from both
		// the database and the adapter.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.rl).performClick();
		assertEquals("[数学2]", keywords(1).toString());
		assertEquals(1, list.getAdapter().getCount());

		// Clearing empties channel 1 only and hides the whole history panel.
		search.findViewById(R.id.btnClearHistory).performClick();
		assertEquals("[]", keywords(1).toString());
		assertEquals("[化学1]", keywords(2).toString());
		assertEquals(View.GONE, search.findViewById(R.id.llSearchHistory).getVisibility());

		// a fragment that the system rebuilds keeps its channel
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// recreate() destroys and rebuilds the host, so the fragment is restored by the system
		// rather than by newInstance and must still load channel 2.
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, SearchHistoryFragment.newInstance(2)).commit();
		host.recreate();
		list = (ListView) host.get().findViewById(R.id.lvSearchHistory);
		assertEquals("化学", ((SearchHistory) list.getItemAtPosition(0)).getKeyword());
	}
}
