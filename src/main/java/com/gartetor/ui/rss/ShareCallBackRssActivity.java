/*
 * A plain screen under the shared-news title that lists the extras it was opened with.
 */
package com.gartetor.ui.rss;

import com.gartetor.R;
import com.gartetor.ui.PlainScreenActivity;

/**
 * 分享链接打开的资讯；也响应 Constants.WxAction.WxGoRssAction。
 */
public class ShareCallBackRssActivity extends PlainScreenActivity {

	public ShareCallBackRssActivity() {
		super(R.string.share_rss_title);
	}
}
