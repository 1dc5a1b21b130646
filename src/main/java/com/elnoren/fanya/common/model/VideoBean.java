package com.elnoren.fanya.common.model;

import android.webkit.WebView;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 章节卡片中的一个视频，由卡片脚本交给的json生成。时间均以秒计。
 */
public class VideoBean {

	private String jsonStr;
	private WebView webView;
	private String objectid;
	private String title;
	private String jobid;
	private String reportUrl;
	private int reportTimeInterval;
	private int playTime;
	private int headOffset;
	private int duration;
	private int vbegin;
	private int vend;
	private boolean fastforward;
	private ArrayList<VideoLineBean> videoLines = new ArrayList<VideoLineBean>();

	public VideoBean(WebView webView, String jsonStr) throws Exception {
		this.webView = webView;
		this.jsonStr = jsonStr;
		JSONObject jo = new JSONObject(jsonStr);
		objectid = jo.getString("objectid");
		title = jo.optString("title");
		jobid = jo.optString("jobid");
		reportUrl = jo.optString("reportUrl");
		reportTimeInterval = jo.optInt("reportTimeInterval", 60);
		playTime = jo.optInt("playTime");
		headOffset = jo.optInt("headOffset");
		duration = jo.optInt("duration");
		vbegin = jo.optInt("vbegin");
		vend = jo.optInt("vend", duration);
		fastforward = jo.optBoolean("fastforward");
		JSONArray lines = jo.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			videoLines.add(new VideoLineBean(line.optString("name"), line.getString("url")));
		}
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public WebView getWebView() {
		return webView;
	}

	public String getObjectid() {
		return objectid;
	}

	public String getTitle() {
		return title;
	}

	public String getJobid() {
		return jobid;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public int getReportTimeInterval() {
		return reportTimeInterval;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getHeadOffset() {
		return headOffset;
	}

	public void setHeadOffset(int headOffset) {
		this.headOffset = headOffset;
	}

	public int getDuration() {
		return duration;
	}

	public int getVbegin() {
		return vbegin;
	}

	public int getVend() {
		return vend;
	}

	public boolean isFastforward() {
		return fastforward;
	}

	public ArrayList<VideoLineBean> getVideoLines() {
		return videoLines;
	}
}
