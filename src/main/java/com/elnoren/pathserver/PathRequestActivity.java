/*
 * Resolves a book protocol URI passed in the launching intent into a path response and, when the
 * response asks for it, opens a reader activity for that book. process reads the intent extras,
 * configures pathClient and calls BookProtocolHelper.openBook. openBook parses ssid and usestyle
 * from the URI's query and makes a blocking path request. The request's callbacks store the
 * response, style and status code in the helper, which process then copies into the supplied
 * intent. The isFinish flag, set by onStop and onBackPressed, makes late callbacks and process
 * drop their results once the activity is leaving.
 */
package com.elnoren.pathserver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.Res;
import com.elnoren.core.util.StringUtil;
import com.elnoren.http.HttpAsyncClientProvider;
import com.elnoren.other.dao.IBookDao;
import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.other.util.ConstantModule;
import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class PathRequestActivity extends LoadingActivity {
	
	private static final String TAG = PathRequestActivity.class.getSimpleName();

	private boolean fromJCXT = false;
	private boolean disableOnlineLibrary = false;
	private BookProtocolHelper bookProtocolHelper;
	private String title = null;
	private int pageType = 0;
	private int pageNo = 0;
	private boolean readChapter = false;
	private boolean isFinish = false;
	private String readerAction = "";
	private String extraUserName;
	private String extraCloudServier;
	private TextView tvLoading;
	public final static int ITEM_BOOKSHELF = 1;
	public final static int CODE_GOTO_READER = 3;

	@Inject
	private AsynPathRequest pathClient;
	@Inject
	private HttpAsyncClientProvider clientProvider;
	@Inject
	private IBookDao bookDao;
	@Inject
	private IShelfDao shelfDao;
	@Inject
	private SharedPreferences preferences;

	/**
	 * Created without an explicit Looper, so it posts to the thread that builds the activity.
	 * Error toasts are therefore shown there even when onException runs on another thread. Only
	 * what 300 is handled.
	 */
	public final Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				String errorMsg = (String) msg.obj;
				Toast.makeText(PathRequestActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Holds one request's outcome. usestyle is the value parsed from the URI, while useStyle stays
	 * -1 until a response arrives. result stays -1 unless onException overwrites it with a status
	 * code.
	 */
	class BookProtocolHelper {

		int usestyle = 0;
		int result = -1;
		private AsynPathRequestHelper pathRequestHelper = new AsynPathRequestHelper() {

			@Override
			protected void proccesPathResponse(String bookProtocol, PathResponse pathResponse) {

				// Skipped once the activity is stopping or backing out, so no reader is launched
				// and no response is kept.
				if (!isFinish) {
					Log.v(TAG, "BookProtocolHelper AsynPathRequestHelper proccesPathResponse " + " usestyle "+usestyle + "  bookProtocol " + bookProtocol);
					// Style 1 records the response and opens the reader. Style 2 only records it.
					// Any other value leaves useStyle at -1 but still stores the response.
					if (usestyle == 1) {
						setUseStyle(1);
						gotoBookReader(bookProtocol, pathResponse);
					} else if (usestyle == 2) {
						setUseStyle(2);
					}
					setPathResponse(pathResponse);
				}
			}

			@Override
			protected void onException(int statusCode, PathResponse pathResponse) {
				// Only a 500 status with a response body shows its error text. Every status,
				// including 500, still becomes the helper's result.
				if (statusCode == 500 && pathResponse != null) {
					String errorMsg = pathResponse.getErrorMsg();
					Message msg = errorHandler.obtainMessage();
					msg.what = 300;
					msg.obj = errorMsg;
					errorHandler.sendMessage(msg);
				}
				result = statusCode;
			};
		}.setContext(PathRequestActivity.this).setPathClient(pathClient).setAlert(false);

		private PathResponse response;
		private int useStyle = -1;

		public BookProtocolHelper() {
		}

		public PathResponse getPathResponse() {
			return response;
		}

		public void setPathResponse(PathResponse response) {
			this.response = response;
		}

		public int getUseStyle() {
			return useStyle;
		}

		public void setUseStyle(int useStyle) {
			this.useStyle = useStyle;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public int getResult() {
			Log.v(TAG, "getResult");
			return result;
		}

		/**
		 * Returns true only when the URI has a nonzero ssid and blockRequest throws nothing.
		 * Malformed URIs return false before any request. The outcome itself reaches the caller
		 * through the callbacks above, not through this return value.
		 */
		public boolean openBook(String bookProtocol) {

			Log.v(TAG, "penbook");
			List<NameValuePair> qparams = null;
			try {
				qparams = URLEncodedUtils.parse(new URI(bookProtocol), "utf-8");
			} catch (URISyntaxException e) {
				Log.e(TAG, "", e);
				return false;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "", e);
				return false;
			}

			// A query such as ssid=123&usestyle=1 gives ssid 123 and usestyle 1. A repeated name
			// keeps its last value.
			int ssid = 0;
			for (NameValuePair param : qparams) {
				if (param.getName().equals("ssid")) {
					ssid = StringUtil.parseInt(param.getValue());
				} else if (param.getName().equals("usestyle")) {
					usestyle = StringUtil.parseInt(param.getValue());
				}
			}

			boolean isok = false;
			if (ssid != 0) {
				// onStop destroys the provider, so it may need re-bridging here. The wait happens
				// before the request, which must not start on an unready client.
				if (!clientProvider.isReady()) {
					clientProvider.bridge(PathRequestActivity.this);
					clientProvider.awaitForReady();
				}
				Log.v(TAG, "penbook pathRequestHelper.blockRequest(url)");
				try {
					pathRequestHelper.blockRequest(bookProtocol);
					isok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return isok;
		}

	}

	/**
	 * pathClient must receive the provider before process issues any request. The loading text is
	 * looked up by resource name through Res rather than through R.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bookProtocolHelper = new BookProtocolHelper();

		if (clientProvider == null) {
			Log.v(TAG, "clientProvider null");
		}

		pathClient.setClient(clientProvider);
		tvLoading = (TextView) findViewById(Res.getResourceId(this, "id", "tvLoading"));
		tvLoading.setText(Res.getResourceId(this, "string", "loading_book"));

		loading();
	}

	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");
		clientProvider.bridge(this);
	}

	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
		// Set before the provider is torn down, so callbacks that finish afterwards are ignored.
		isFinish = true;
		clientProvider.destroy();
	}

	/**
	 * Fills the given intent with usestyle, response and bookProtocal, and returns the helper's
	 * result. Exceptions from openBook are swallowed, so a failed request yields the helper's
	 * current result. If the activity is already finishing, the intent is left untouched and 0 is
	 * returned.
	 */
	@Override
	protected int process(Intent intent) {

		Log.v(TAG, "process");
		int result = 0;

		Intent argIntet = getIntent();

		String bookProtocal = argIntet.getStringExtra("bookProtocal");
		readerAction = argIntet.getStringExtra("readerAction");
		fromJCXT = argIntet.getBooleanExtra("fromJCXT", false);
		title = argIntet.getStringExtra("title");
		pageType = argIntet.getIntExtra("page_type", 0);
		pageNo = argIntet.getIntExtra("page_no", 0);
		readChapter = argIntet.getBooleanExtra("readChapter", false);
		String name = argIntet.getStringExtra("userName");
		String uniqueId = argIntet.getStringExtra("uniqueId");
		extraUserName = argIntet.getStringExtra("extra_user_name");
		
		// URLEncoder writes spaces as "+" and literal plus signs as %2B. For example, "a b+c"
		// becomes "a+b%2Bc" and then "a%20b%2Bc", so only the spaces change.
		try {
			if (extraUserName != null) {
				extraUserName = URLEncoder.encode(extraUserName, "utf-8");
				extraUserName = extraUserName.replace("+", "%20");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		extraCloudServier = argIntet.getStringExtra("extra_cloud_svr");
		disableOnlineLibrary = argIntet.getBooleanExtra("disableOnlineLibrary", false);

		pathClient.setUserName(name);
		pathClient.setUniqueId(uniqueId);

		try {
			bookProtocolHelper.openBook(bookProtocal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isFinish) {
			int usestyle = bookProtocolHelper.getUseStyle();
			PathResponse response = bookProtocolHelper.getPathResponse();
			intent.putExtra("usestyle", usestyle);
			intent.putExtra("response", response);
			intent.putExtra("bookProtocal", bookProtocal);
			result = bookProtocolHelper.getResult();
		}

		return result;
	}

	/**
	 * Opens the bookshelf activity named in ConstantModule, with item code ITEM_BOOKSHELF and
	 * animation disabled.
	 */
	private void gotoBookShelf() {
		Log.v(TAG, "gotoBookShelf");
		Intent intent = new Intent();
		intent.putExtra("activity", ITEM_BOOKSHELF);
		intent.putExtra("disableOnlineLibrary", disableOnlineLibrary);
		Intent data = null;
		if (null != data) {
			intent.putExtra("activity_data", data);
		}
		intent.putExtra("disable_anim", true);
		intent.putExtra("disableOnlineLibrary", disableOnlineLibrary);
		intent.setClassName(ConstantModule.packageName, ConstantModule.BookShelfAction);
		startActivity(intent);
	}

	/**
	 * Called from the response callback only for usestyle 1. Without a readerAction it returns
	 * before touching the database or launching anything.
	 */
	private void gotoBookReader(String bookProtocol, PathResponse response) {
		Log.v(TAG, "gotoBookReader " + readerAction);
		if (readerAction == null || readerAction.equalsIgnoreCase("")) {
			Log.v(TAG, "gotoBookReader readerAction null");
			return;
		}

		Book book = new Book();
		book.ssid = response.getSSId();
		book.bookType = 0;

		// Metadata is written only for a book not yet stored. fromType and the protocol fields are
		// set after this step, so they travel only in the intent.
		if (!bookDao.exist(book.ssid)) {
			book.title = response.getBookName();
			book.author = response.getAuthor();
			book.publisher = response.getPublisher();
			book.publishdate = response.getPublishDate();
			book.pageNum = response.getPages();
			book.book_source = 2;

			bookDao.insertIfNotExist(book);
		}
		book.fromType = 1;
		book.extInfo = bookProtocol;
		book.bookProtocol = bookProtocol;

		// A caller-supplied reader intent is used only when it resolves to an activity that
		// isLaunchableReader accepts. Otherwise a bare intent with readerAction is built instead.
		Intent target = getIntent().getParcelableExtra("readerIntent");
		if (null != target && !isLaunchableReader(target)) {
			target = null;
		}
		if (null == target) {
			target = new Intent();
			target.setAction(readerAction);
		}
		// Clears any URI read or write grant bits carried by the supplied intent. NEW_TASK is
		// added on top of the remaining flags.
		target.setFlags(target.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putInt("readtype", 1);
		b.putSerializable("resdata", response);
		b.putString("ssid", book.ssid);
		b.putString("title", title);
		target.putExtras(b);
		target.putExtra("fromType", 1);
		target.putExtra("bookProtocal", bookProtocol);
		target.putExtra("fromJCXT", fromJCXT);
		target.putExtra("bookInfo", book);
		target.putExtra("page_type", pageType);
		target.putExtra("page_no", pageNo);
		target.putExtra("extra_user_name", extraUserName);
		target.putExtra("extra_cloud_svr", extraCloudServier);
		// Narrows the response to a window around pageNo. For pageNo 12 the start page is 7 and
		// pages is 17. For pageNo 5 or less the start page is 1 and pages is 11.
		if (readChapter) {
			target.putExtra("readChapter", readChapter);
			int startpage = pageNo - 5 > 0 ? pageNo - 5 : 1;
			response.setStartPage(startpage);
			response.setPages(startpage + 10);
		}

		// Passes the top edge of this window's visible display frame to the reader as statustop.
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		target.putExtra("statustop", rect.top);
		startActivity(target);
	}

	/**
	 * Rejects intents that resolve to no activity. Otherwise it accepts an exported activity or
	 * any activity outside this app's package.
	 */
	private boolean isLaunchableReader(Intent intent) {
		ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
		if (info == null) {
			return false;
		}
		return info.exported || !getPackageName().equals(info.packageName);
	}

	@Override
	public void onBackPressed() {
		// Marks the activity finishing before closing, so a pending response neither launches the
		// reader nor fills the result intent.
		isFinish = true;
		finish();
	}

}
