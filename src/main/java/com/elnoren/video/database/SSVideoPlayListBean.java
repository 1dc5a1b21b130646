/*
 * Holds one playlist video as a Serializable bean. The player screen uses its file name as the
 * title, its remote URL as the source, and its current play time as the start position.
 */
package com.elnoren.video.database;

import java.io.Serializable;

/**
 * 播放列表中的一个视频
 */
public class SSVideoPlayListBean implements Serializable {
	/**
	 * With an explicit id, Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String strVideoId;
	private String strVideoFileName;
	private String strVideoRemoteUrl;
	private int nVideoType;
	private int nCurrentPlayTime;

	public void setStrVideoId(String strVideoId) {
		this.strVideoId = strVideoId;
	}

	public String getStrVideoFileName() {
		return strVideoFileName;
	}

	public void setStrVideoFileName(String strVideoFileName) {
		this.strVideoFileName = strVideoFileName;
	}

	public String getStrVideoRemoteUrl() {
		return strVideoRemoteUrl;
	}

	public void setStrVideoRemoteUrl(String strVideoRemoteUrl) {
		this.strVideoRemoteUrl = strVideoRemoteUrl;
	}

	public void setnVideoType(int nVideoType) {
		this.nVideoType = nVideoType;
	}

	/** 开始播放的位置，毫秒 */
	public int getnCurrentPlayTime() {
		return nCurrentPlayTime;
	}

	public void setnCurrentPlayTime(int nCurrentPlayTime) {
		this.nCurrentPlayTime = nCurrentPlayTime;
	}
}
