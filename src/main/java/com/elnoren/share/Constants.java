package com.elnoren.share;

public class Constants {

	/** WeChat app id of this build, set by the application class. */
	public static String APP_ID_WEIXIN;

	public static class WxAction {
		/** Opens a shared RSS item (ShareCallBackRssActivity answers it). */
		public static final String WxGoRssAction = "com.elnoren.share.action.WX_GO_RSS";
	}
}
