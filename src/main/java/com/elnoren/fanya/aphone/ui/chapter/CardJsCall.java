/*
 * Connects a chapter's card page to the video player. The page script calls playVideo with a video
 * json, which is parsed into a VideoBean and kept in a map shared by the whole process under the
 * key objectid_knowledgeId. The player screen is then started with those two ids plus the class
 * id, so it can fetch the same bean through getVideoBean.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elnoren.fanya.aphone.ui.video.VideoPlayerActicity;
import com.elnoren.fanya.common.model.VideoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 章节卡片WebView的脚本接口：卡片请求播放视频时交来视频的json
 */
public class CardJsCall {

	/**
	 * Script interface methods run on a WebView background thread, not the UI thread, so every
	 * read and write locks the map itself; objectid a1 in knowledge k9 is stored under "a1_k9".
	 */
	private static final Map<String, VideoBean> videoBeans = new HashMap<String, VideoBean>();

	private Context context;
	private WebView webView;
	private String knowledgeId;
	private String clazzId;

	public CardJsCall(Context context, WebView webView, String knowledgeId, String clazzId) {
		this.context = context;
		this.webView = webView;
		this.knowledgeId = knowledgeId;
		this.clazzId = clazzId;
	}

	/**
	 * Builds the same key that playVideo writes; gives null when that video was never played from
	 * that chapter.
	 */
	public static VideoBean getVideoBean(String objectid, String knowledgeId) {
		synchronized (videoBeans) {
			return videoBeans.get(objectid + "_" + knowledgeId);
		}
	}

	/**
	 * 卡片脚本调用：播放视频
	 */
	@JavascriptInterface
	public void playVideo(String json) {
		VideoBean video;
		try {
			// A parse failure is logged and the call returns early, so bad json never reaches the
			// map or opens the player.
			video = new VideoBean(webView, json);
		} catch (Exception e) {
			Log.w("CardJsCall", "bad video json: " + json, e);
			return;
		}
		synchronized (videoBeans) {
			// Stored before the player starts, so the entry already exists when the player looks
			// it up by the ids in the intent.
			videoBeans.put(video.getObjectid() + "_" + knowledgeId, video);
		}
		Intent intent = new Intent(context, VideoPlayerActicity.class);
		intent.putExtra("objectid", video.getObjectid());
		intent.putExtra("knowledgeId", knowledgeId);
		intent.putExtra("clazzId", clazzId);
		context.startActivity(intent);
	}
}
