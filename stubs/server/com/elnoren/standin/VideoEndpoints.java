package com.elnoren.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * STAND-IN chapter video: the video file (ananas/video/OBJECTID.mp4) and its progress report (multimedia/log), which
 * records each report and answers whether the watched part reaches the video's end. While down it answers 503.
 */
public final class VideoEndpoints {

	public static final String HOST = "mooc.school.example";
	public static final String VIDEO_URL = "http://" + HOST + "/ananas/video/";
	public static final String REPORT_URL = "http://" + HOST + "/multimedia/log";

	/** object id -> the video's bytes. */
	private static final Map<String, byte[]> videos = new HashMap<String, byte[]>();
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private static boolean down;

	private VideoEndpoints() {
	}

	static void register() {
		StandInServer.on(HOST + "/ananas/video/*", request -> {
			String name = request.path.substring(request.path.lastIndexOf('/') + 1).replaceAll("\\.mp4$", "");
			byte[] video;
			synchronized (VideoEndpoints.class) {
				video = videos.get(name);
			}
			return video == null ? StandInServer.Reply.text(404, "no such video") : new StandInServer.Reply(200, "video/mp4", video);
		});
		StandInServer.on(HOST + "/multimedia/log", request -> {
			synchronized (VideoEndpoints.class) {
				if (down) {
					return StandInServer.Reply.text(503, "down");
				}
				reports.add(new LinkedHashMap<String, String>(request.params));
			}
			String playingTime = request.param("playingTime");
			int watched = Integer.parseInt(playingTime.substring(playingTime.indexOf('-') + 1));
			return StandInServer.Reply.json(new JSONObject().put("isPassed", watched >= Integer.parseInt(request.param("duration"))));
		});
	}

	/** Keeps a video under its object id and returns its address. */
	public static synchronized String addVideo(String objectId) {
		videos.put(objectId, ("video " + objectId).getBytes(StandardCharsets.UTF_8));
		return VIDEO_URL + objectId + ".mp4";
	}

	/** Forgets the reports and comes up again. */
	public static synchronized void reset() {
		reports.clear();
		down = false;
	}

	/** While down, reports are not answered (503). */
	public static synchronized void setDown(boolean isDown) {
		down = isDown;
	}

	/** The reports received so far, each as its parameters. */
	public static synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(reports);
	}
}
