package com.elnoren.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN upload side of the cloud-disk server: checkUpload answers which of the offered files (by
 * crc) the user's disk already holds (state 1) or which are too big (state 2); upload takes one
 * multipart file into the disk's root under its title, keeping its bytes, and answers {"result":1}, or
 * refuses a missing or empty file.
 */
public final class UploadEndpoints {

	public static final long MAX_SIZE = 50L * 1024 * 1024;

	private UploadEndpoints() {
	}

	static void register() {
		StandInServer.on(CloudEndpoints.HOST + "/disk/checkUpload", request -> {
			// The app encodes the JSON once more before the form does.
			JSONArray offered = new JSONArray(URLDecoder.decode(request.param("res"), "UTF-8"));
			JSONArray known = new JSONArray();
			for (int i = 0; i < offered.length(); i++) {
				JSONObject file = offered.getJSONObject(i);
				String crc = file.optString("crc");
				if (CloudEndpoints.myFileByCrc(crc) != null) {
					known.put(new JSONObject().put("crc", crc).put("state", 1));
				} else if (file.optLong("filesize") > MAX_SIZE) {
					known.put(new JSONObject().put("crc", crc).put("state", 2));
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("result", 1).put("msg", known));
		});
		StandInServer.on(CloudEndpoints.HOST + "/disk/upload", request -> {
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			Map<String, String> fileNames = new HashMap<String, String>();
			parseMultipart(request, parts, fileNames);
			byte[] content = parts.get("file");
			if (content == null || content.length == 0) {
				return CloudEndpoints.error("文件为空");
			}
			String name = parts.containsKey("title") ? new String(parts.get("title"), StandardCharsets.UTF_8)
					: fileNames.get("file");
			String fileName = fileNames.get("file");
			int dot = fileName.lastIndexOf('.');
			CloudEndpoints.addFile(CloudEndpoints.MY_DISK, "", name, dot < 0 ? "" : fileName.substring(dot + 1), content);
			return StandInServer.Reply.json(new JSONObject().put("result", 1));
		});
	}

	/** Splits a multipart/form-data body into its parts by field name (and file names of file parts). */
	private static void parseMultipart(StandInServer.Request request, Map<String, byte[]> parts,
			Map<String, String> fileNames) {
		String boundary = "--" + request.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the body.
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		int start = body.indexOf(boundary);
		while (start >= 0) {
			int headersStart = start + boundary.length() + 2;
			int next = body.indexOf("\r\n" + boundary, headersStart);
			int headersEnd = body.indexOf("\r\n\r\n", headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = body.substring(headersStart, headersEnd);
			String field = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				fileNames.put(field, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			}
			parts.put(field, Arrays.copyOfRange(request.body, headersEnd + 4, next));
			start = next + 2;
		}
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
