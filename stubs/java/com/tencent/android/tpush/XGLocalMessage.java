/*
 * STAND-IN for the Tencent XG push SDK (not the real SDK): a local message the app posts as a
 * notification through XGPushManager.addLocalNotification.
 */
package com.tencent.android.tpush;

import java.util.HashMap;

import org.json.JSONObject;

public class XGLocalMessage {

	private String title;
	private String content;
	private String customContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The custom content as JSON text, or null when none was set. */
	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(HashMap<String, Object> customContent) {
		this.customContent = new JSONObject(customContent).toString();
	}
}
