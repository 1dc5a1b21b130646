package com.elnoren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN cloud-disk server (BookWebInterfaces' CLOUD_* URLs but the upload ones): disks, folders and
 * files in memory. The signed-in user owns the disk MY_DISK; public disks are the hot ones and the ones
 * searched. Lists page as {"result":1,"msg":{"page","pageSize","pageCount","allCount","list"}}; a delete
 * refuses a folder that is not empty; opening the disk needs a name.
 */
public final class CloudEndpoints {

	public static final String HOST = "cloud.school.example";
	public static final String MY_DISK = "my";

	/** A disk, or a folder (content null) or file on one. */
	public static final class Item {
		public String id, diskId, dirId = "", name, suffix, description, crc;
		public boolean open;
		public byte[] content;
	}

	private static final Map<String, Item> disks = new LinkedHashMap<String, Item>();
	private static final List<Item> files = new ArrayList<Item>();
	private static int nextId;

	static {
		reset();
	}

	private CloudEndpoints() {
	}

	/** Leaves only the user's own disk: private, unnamed and empty. */
	public static synchronized void reset() {
		disks.clear();
		files.clear();
		nextId = 0;
		Item my = new Item();
		my.id = MY_DISK;
		disks.put(MY_DISK, my);
	}

	public static synchronized String addDisk(String name, String description, boolean open) {
		Item disk = new Item();
		disk.id = "d" + ++nextId;
		disk.name = name;
		disk.description = description;
		disk.open = open;
		disks.put(disk.id, disk);
		return disk.id;
	}

	/** Adds a folder (content null) or a file to a disk's folder ("" for its root); gives its id. */
	public static synchronized String addFile(String diskId, String dirId, String name, String suffix, byte[] content) {
		Item file = new Item();
		file.id = "f" + ++nextId;
		file.diskId = diskId;
		file.dirId = dirId;
		file.name = name;
		file.suffix = suffix;
		file.content = content;
		file.crc = content == null ? null : UploadEndpoints.md5(content);
		files.add(file);
		return file.id;
	}

	public static synchronized Item disk(String id) {
		return disks.get(id);
	}

	public static synchronized Item file(String id) {
		for (Item file : files) {
			if (file.id.equals(id)) {
				return file;
			}
		}
		return null;
	}

	/** The file with that crc on the user's disk, or null. */
	public static synchronized Item myFileByCrc(String crc) {
		for (Item file : files) {
			if (file.diskId.equals(MY_DISK) && crc.equals(file.crc)) {
				return file;
			}
		}
		return null;
	}

	static void register() {
		StandInServer.on(HOST + "/disk/hot", request -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			synchronized (CloudEndpoints.class) {
				for (Item disk : disks.values()) {
					if (disk.open) {
						list.add(diskJson(disk).put("root", true).put("directory", true));
					}
				}
			}
			return page(request, list);
		});
		StandInServer.on(HOST + "/disk/my", request -> page(request, list(MY_DISK, request.param("dirId"), "")));
		StandInServer.on(HOST + "/disk/files",
				request -> page(request, list(request.param("diskId"), request.param("dirId"), request.param("keyword"))));
		StandInServer.on(HOST + "/disk/search", request -> {
			String keyword = request.param("keyword");
			List<JSONObject> list = new ArrayList<JSONObject>();
			synchronized (CloudEndpoints.class) {
				for (Item file : files) {
					if (disks.get(file.diskId).open && !keyword.isEmpty() && file.name.contains(keyword)) {
						list.add(fileJson(file));
					}
				}
			}
			return page(request, list);
		});
		StandInServer.on(HOST + "/disk/delete", request -> {
			String[] ids = request.param("ids").split(",");
			synchronized (CloudEndpoints.class) {
				for (String id : ids) {
					Item file = file(id);
					if (file == null || !file.diskId.equals(MY_DISK)) {
						return error("文件不存在");
					}
					if (!list(MY_DISK, id, "").isEmpty()) {
						return error("文件夹不为空，不能删除");
					}
				}
				for (String id : ids) {
					files.remove(file(id));
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("result", 1).put("msg", "删除成功"));
		});
		StandInServer.on(HOST + "/disk/state", request -> state());
		StandInServer.on(HOST + "/disk/open", request -> {
			String name = request.param("name");
			if (name == null || name.trim().isEmpty()) {
				return error("请输入云盘名称");
			}
			synchronized (CloudEndpoints.class) {
				disks.get(MY_DISK).name = name;
				disks.get(MY_DISK).open = true;
			}
			return state();
		});
		StandInServer.on(HOST + "/disk/close", request -> {
			synchronized (CloudEndpoints.class) {
				disks.get(MY_DISK).open = false;
			}
			return state();
		});
		StandInServer.on(HOST + "/disk/download", request -> {
			Item file = file(request.param("id"));
			return file == null || file.content == null ? StandInServer.Reply.text(404, "no such file")
					: new StandInServer.Reply(200, "application/octet-stream", file.content);
		});
	}

	private static synchronized StandInServer.Reply state() throws JSONException {
		return StandInServer.Reply.json(new JSONObject().put("result", 1).put("msg", diskJson(disks.get(MY_DISK))));
	}

	static StandInServer.Reply error(String message) throws JSONException {
		return StandInServer.Reply.json(new JSONObject().put("result", 0).put("errorMsg", message));
	}

	private static JSONObject diskJson(Item disk) throws JSONException {
		return new JSONObject().put("id", disk.id).put("name", disk.name).put("description", disk.description)
				.put("open", disk.open);
	}

	/** A folder or file as the app reads it: size in words and a download path for a file. */
	private static JSONObject fileJson(Item file) throws JSONException {
		JSONObject json = new JSONObject().put("id", file.id).put("name", file.name).put("suffix", file.suffix)
				.put("directory", file.content == null);
		if (file.content != null) {
			int size = file.content.length;
			json.put("size", size < 1024 ? size + "B" : size < 1048576 ? size / 1024 + "KB" : size / 1048576 + "MB")
					.put("crc", file.crc).put("path", "http://" + HOST + "/disk/download?id=" + file.id);
		}
		return json;
	}

	/** The folders and files in one folder of a disk whose names hold the keyword. */
	private static synchronized List<JSONObject> list(String diskId, String dirId, String keyword) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Item file : files) {
			if (file.diskId.equals(diskId) && file.dirId.equals(dirId == null ? "" : dirId)
					&& (keyword == null || file.name.contains(keyword))) {
				list.add(fileJson(file));
			}
		}
		return list;
	}

	private static StandInServer.Reply page(StandInServer.Request request, List<JSONObject> list) throws JSONException {
		int page = Integer.parseInt(request.param("page"));
		int pageSize = Integer.parseInt(request.param("pageSize"));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * pageSize; i >= 0 && i < list.size() && items.length() < pageSize; i++) {
			items.put(list.get(i));
		}
		JSONObject msg = new JSONObject().put("page", page).put("pageSize", pageSize)
				.put("pageCount", (list.size() + pageSize - 1) / pageSize).put("allCount", list.size()).put("list", items);
		return StandInServer.Reply.json(new JSONObject().put("result", 1).put("msg", msg));
	}
}
