/*
 * Turns a shared link from the launching intent's extInfo extra into a screen to open. The
 * shareMediaType query parameter picks the target: 1 or 4 starts the RSS action with the id, 0
 * opens a book through WeiXinLoadingActivity, 2 opens a journal detail, and 3 opens an OPDS book
 * detail built from a JSON parameter. When the user comes back to this activity, onStart replaces
 * it with MainActivity.
 */
package com.elnoren.fanya.hehai.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.elnoren.core.DefaultActivity;
import com.elnoren.fanya.hehai.R;
import com.elnoren.share.Constants;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.ui.MainActivity;
import com.gartetor.ui.WeiXinLoadingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WxDataGetActivity extends DefaultActivity {
	public static final String key_p = "&&_&&";
	/**
	 * Extra key that carries the RSS id to the WxGoRssAction target.
	 */
	public static final String RSS_UUID = "id";
	/**
	 * Cleared on the first onStart; any later start means the user has come back.
	 */
	private boolean firstOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start, right after onCreate launched the target, only clears the flag; every
		// later start sends the user to MainActivity and closes this activity.
		if (!firstOpen) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			firstOpen = false;
		}
	}

	/**
	 * Parses extInfo as a URI, builds an intent for the shared item and starts it; when the
	 * launching intent has no extras, nothing is started and the activity stays open.
	 */
	private void getIntentData() {
		Intent fromIntent = getIntent();
		Bundle data = fromIntent.getExtras();
		if (data != null) {
			Intent toIntent = null;
			String extInfo = data.getString("extInfo");
			Bundle toBundle = new Bundle();
			Uri uri = Uri.parse(extInfo);
			// A missing or non-numeric type leaves -1, which opens nothing.
			int type = -1;
			try {
				type = Integer
						.parseInt(uri.getQueryParameter("shareMediaType"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (type == 1 || type == 4) {
				// RSS
				toIntent = new Intent(Constants.WxAction.WxGoRssAction);
				toBundle.putString(RSS_UUID, uri.getQueryParameter("id"));
				toIntent.putExtras(toBundle);
			} else if (type == 0) {
				// 图书
				String d = uri.getQueryParameter("d");
				String dxNumber = uri.getQueryParameter("dxNumber");
				String language = uri.getQueryParameter("languageType");
				Bundle bundle = new Bundle();
				bundle.putCharSequence(BookDetailActivity.D, d);
				bundle.putCharSequence(BookDetailActivity.DX_NUMBER, dxNumber);
				// LANGUAGE is true only when languageType is exactly "0".
				bundle.putBoolean(BookDetailActivity.LANGUAGE, language
						.equals("0"));
				bundle.putInt("_key_WeiXinLoading_type", 1);
				toIntent = new Intent();
				toIntent.putExtras(bundle);
				toIntent.setClass(WxDataGetActivity.this,
						WeiXinLoadingActivity.class);
			} else if (type == 2) {
				// 电子期刊
				String d = uri.getQueryParameter("d");
				String dxNumber = uri.getQueryParameter("dxNumber");
				String language = uri.getQueryParameter("languageType");
				Bundle bundle = new Bundle();
				bundle.putCharSequence(JournalDetailActivity.D, d);
				bundle.putCharSequence(JournalDetailActivity.DX_NUMBER,
						dxNumber);
				// Journals use the same rule, with "0" giving true, and they are marked with
				// KEY_FROM_WHERE 3.
				bundle.putBoolean("JournalDetailActivity_lanuage_chinese",
						language.equals("0"));
				bundle.putInt(JournalDetailActivity.KEY_FROM_WHERE, 3);
				toIntent = new Intent();
				toIntent.putExtras(bundle);
				toIntent.setClass(WxDataGetActivity.this,
						JournalDetailActivity.class);
			} else if (type == 3) {
				// getQueryParameter has already removed one level of percent-encoding, and the
				// JSON may still carry one or two more.
				String strJson = uri.getQueryParameter("json");
				try {
					strJson = strJson == null ? null : URLDecoder.decode(strJson,
							"utf-8");
					// A result that still begins with "%" was encoded twice; for example "%257B"
					// decodes to "%7B", and a second pass gives "{".
					if (strJson != null && strJson.startsWith("%")) {
						strJson = URLDecoder.decode(strJson, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					// a malformed escape
					e.printStackTrace();
					strJson = null;
				}
				// getObjectByJson may return null, and in that case toIntent stays null.
				BookInfo bookInfo = strJson == null ? null : BookInfo.getObjectByJson(strJson);
				if (bookInfo != null) {
					toIntent = new Intent(WxDataGetActivity.this,
							OpdsBookDetailActivity.class);
					toIntent.putExtra("type", 2);
					toIntent.putExtra("bookInfo", bookInfo);
				}

			}
			// An unknown type, or JSON that is missing or yields no BookInfo, leaves toIntent null. In
			// that case a short toast is shown and the activity closes.
			if (toIntent != null) {
				startActivity(toIntent);
			} else {
				Toast.makeText(WxDataGetActivity.this, R.string.loading_failed, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

}
