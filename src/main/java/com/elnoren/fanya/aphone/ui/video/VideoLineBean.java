/*
 * Fixed pair of a line's display name and its url, Serializable so it can travel in intents or
 * bundles.
 */
package com.elnoren.fanya.aphone.ui.video;

import java.io.Serializable;

/**
 * 视频的一条线路
 */
public class VideoLineBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String lineName;
	private String lineUrl;

	public VideoLineBean(String lineName, String lineUrl) {
		this.lineName = lineName;
		this.lineUrl = lineUrl;
	}

	public String getLineName() {
		return lineName;
	}

	public String getLineUrl() {
		return lineUrl;
	}
}
