/*
 * One shared instance writes three cookies for the root URL of FyConstantModule.DOMAIN: areaid,
 * schoolid and username. Each one is set with a leading-dot domain and path /, and the cookie
 * store is synced at the end.
 */
package com.gartetor.school;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.elnoren.fanya.common.FyConstantModule;

import java.net.URLEncoder;

/**
 * 登录、注销后更新Web通用数据：地区、学校和用户名作为Cookie写入本域（FyConstantModule.DOMAIN），
 * 各Web页面（WebView）和上传请求由此识别当前用户。
 */
public class LoginHelper {

	private static LoginHelper instance;

	public static synchronized LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	public void getWebAppString(int areaId, int schoolId, String username, Context context) {
		// createInstance must come first, because CookieSyncManager.getInstance() at the end
		// depends on it.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String url = "http://" + FyConstantModule.DOMAIN + "/";
		// The leading dot and path=/ make each cookie apply to the domain, its subdomains and
		// every path.
		String domain = "; domain=." + FyConstantModule.DOMAIN + "; path=/";
		try {
			cookieManager.setCookie(url, "areaid=" + areaId + domain);
			cookieManager.setCookie(url, "schoolid=" + schoolId + domain);
			// The username is URL-encoded as UTF-8 so characters such as ';' or spaces cannot
			// break the cookie; for example, "a b" is written as "a+b".
			cookieManager.setCookie(url, "username=" + URLEncoder.encode(username, "UTF-8") + domain);
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Pushes the new cookies to storage right away rather than waiting for the next periodic
		// sync.
		CookieSyncManager.getInstance().sync();
	}
}
