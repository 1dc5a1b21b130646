/*
 * Main activity variant that installs its own menu and subscription fragments and sends VIEW
 * intents carrying share links to the matching screen. getIntentData checks the action, and
 * getShareData reads the link's query parameters and starts the target activity with request code
 * 1001. onActivityResult drops that request code and passes every other result to the home
 * fragment.
 */
package com.elnoren.fanya.aphone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.elnoren.core.util.StringUtil;
import com.elnoren.fanya.aphone.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.ui.MenuFragment;
import com.gartetor.ui.SubscriptionFragment;
import com.gartetor.ui.rss.ShareCallBackRssActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FyMainActivity extends com.gartetor.ui.MainActivity {

	@Override
	protected void initMenuFragment(Bundle savedInstanceState) {
		// On a fresh start the menu fragment is created and committed. After recreation the
		// fragment manager has already restored it into flMenu, so it is only looked up; replacing
		// it again would create a second instance.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			mMenuFragment = FyMenuFragment.getInstance();
			ft.replace(R.id.flMenu, mMenuFragment);
			ft.commit();
		} else {
			mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.flMenu);
		}
	}

	protected SubscriptionFragment getSubscriptionFragment() {
		return FySubscriptionFragment.getInstance();
	}

	@Override
	protected void getIntentData() {
		String action = getIntent().getAction();
		if (!StringUtil.isEmpty(action)) {
			if (action.equals(Intent.ACTION_VIEW)) {
				getShareData();
			}
		}
	}

	private void getShareData() {
		Uri uri = getIntent().getData();
		String shareMediaType = uri == null ? null : uri.getQueryParameter("shareMediaType");
		// shareMediaType picks the target: 1 and 4 open the shared RSS item (channel from siteID
		// or dxid), 3 opens a book from JSON, and anything else (missing or not a number too)
		// shows a toast.
		int shareType = 0;
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so a link without the
			// parameter leaves shareType at 0.
			shareType = Integer.parseInt(shareMediaType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		Intent intent = null;
		if (shareType == 1) {
			String id = uri.getQueryParameter("id");

			intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("type", 5);
			intent.putExtra("chnlUuid", uri.getQueryParameter("siteID"));
			intent.putExtra("cataId", uri.getQueryParameter("cataId"));

			intent.setClass(this, ShareCallBackRssActivity.class);

		} else if (shareType == 4) {
			String id = uri.getQueryParameter("id");

			intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("type", 2);
			intent.putExtra("chnlUuid", uri.getQueryParameter("dxid"));

			intent.setClass(this, ShareCallBackRssActivity.class);

		} else if (shareType == 3) {
			String json = uri.getQueryParameter("json");
			try {
				json = json == null ? null : URLDecoder.decode(json, "utf-8");
				// 有些链接被编码了两次
				if(json != null && json.startsWith("%")){
					json = URLDecoder.decode(json, "utf-8");
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				// a malformed escape
				e1.printStackTrace();
				json = null;
			}
			// Gives up without opening anything when the book JSON is missing, unreadable or empty.
			if(json == null || json.isEmpty()){
				return;
			}
			BookInfo bookInfo = BookInfo.getObjectByJson(json);
			intent = new Intent(this, OpdsBookDetailActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("bookInfo", bookInfo);
		} else {
			Toast.makeText(this, R.string.can_not_open_share, Toast.LENGTH_SHORT).show();
			return;
		}

		// Request code 1001 is the one onActivityResult matches to keep these results away from
		// the home fragment.
		startActivityForResult(intent, 1001);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			case 1001:
				break;
			default:
				// super.onActivityResult is not called, so this forward is the only path by which
				// results for other request codes reach mHomeFragment.
				mHomeFragment.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
