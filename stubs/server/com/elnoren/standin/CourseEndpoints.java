/*
 * Serves seeded, in-memory passport and course data to requests routed through StandInServer;
 * register() first calls reset(), which clears every table, reloads the fixed users, schools,
 * courses, classes, chapters, cards, notes, notices and works, and restarts note ids at 700. Every
 * route is registered through on(), which runs the handler while holding the class lock, the same
 * lock the public synchronized queries take, so tests can read counters such as online reports or
 * class membership between requests. List routes build their answer through data(): fields()
 * parses the fields parameter into a nested map, list() copies the plain fields or the named ones,
 * value() computes jobcount and jobfinishcount from the job tables, and related() resolves nested
 * entities such as a class's course. Writes through saveClazzNote, studentapply, submitstudy and
 * the online-time and access routes change the same maps that later reads consult.
 */
package com.elnoren.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN passport and course servers (everything in Api/ApiConstants but the discussions): users of
 * different roles, cities and schools, courses with their chapter tree, cards, classes, jobs, notes and
 * notices, all in memory. Lists answer in the "gas" form {data:[...]}, giving the fields the request's
 * fields=a,b,x.fields(c,d) names, a nested x as {data:[...]}. Saved notes read back, applying adds the
 * student to the class, study submits count as chapter clicks, online-time reports are counted.
 */
public final class CourseEndpoints {

	public static final String MOOC = "mooc.school.example";
	public static final String COURSE = "course.school.example";
	public static final String PASSPORT = "passport.school.example";

	private static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private static final List<JSONObject> schools = new ArrayList<JSONObject>();
	private static final Map<String, JSONObject> courses = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> clazzes = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, Set<String>> students = new HashMap<String, Set<String>>();
	private static final List<JSONObject> knowledges = new ArrayList<JSONObject>();
	private static final List<JSONObject> cards = new ArrayList<JSONObject>();
	/** knowledge id -> number of jobs in it; "uid|clazzid|knowledgeid" -> jobs done / clicks. */
	private static final Map<String, Integer> jobs = new HashMap<String, Integer>();
	private static final Map<String, Integer> finished = new HashMap<String, Integer>();
	private static final Map<String, Integer> clicks = new HashMap<String, Integer>();
	/** "uid|courseid|knowledgeid" -> note. */
	private static final Map<String, JSONObject> notes = new LinkedHashMap<String, JSONObject>();
	private static final List<JSONObject> notices = new ArrayList<JSONObject>();
	private static final Map<String, JSONObject> works = new HashMap<String, JSONObject>();
	/** "courseid|uid" -> number of online-time reports / course accesses; uid -> login count. */
	private static final Map<String, Integer> online = new HashMap<String, Integer>();
	private static final Map<String, Integer> access = new HashMap<String, Integer>();
	private static final Map<String, Integer> logins = new HashMap<String, Integer>();
	private static int nextNoteId;

	private CourseEndpoints() {
	}

	/** Puts the data back as it was at start. */
	public static synchronized void reset() {
		try {
			init();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void init() throws Exception {
		for (Map<?, ?> m : new Map<?, ?>[] { users, courses, clazzes, students, jobs, finished, clicks, notes, works,
				online, access, logins }) {
			m.clear();
		}
		schools.clear();
		knowledges.clear();
		cards.clear();
		notices.clear();
		nextNoteId = 700;
		user("1001", "50001", "zhangsan", "zhangsan@school.example", "张三", "3", "374", "计算机学院", "计算机1班", "");
		user("1002", "50002", "lisi", "lisi@school.example", "李四", "3", "374", "计算机学院", "计算机1班", "");
		user("1003", "50003", "wangwu", "wangwu@school.example", "王五", "3", "374", "数学学院", "数学1班", "");
		user("2001", "60001", "wanglaoshi", "wang@school.example", "王老师", "1", "374", "数学学院", "", "教授");
		user("3001", "50004", "zhaoliu", "zhaoliu@school.example", "赵六", "3", "376", "物理学院", "物理1班", "");
		users.get("3001").put("pwd", "zl&6+%=#");
		school("374", "示例学院", "1");
		school("375", "示例大学", "1");
		school("376", "苏州示例学院", "2");
		course("101", "高等数学", "374", false, "2001", "学而时习之");
		course("102", "大学英语", "374", false, "2001", "");
		course("103", "数据结构", "376", true, "2001", "程序=数据结构+算法");
		course("104", "中国历史", "375", true, "2001", "");
		clazz("201", "101", "高数1班", 50, "1001", "1002");
		clazz("202", "102", "英语1班", 1, "1001");
		clazz("203", "103", "数据结构公开班", 100);
		clazz("204", "104", "历史公开班", 100);
		knowledge("301", "101", "0", 1, 1, "第一部分", "一", "open", 0);
		knowledge("302", "101", "301", 2, 1, "函数与极限", "1", "open", 0);
		knowledge("303", "101", "302", 3, 1, "函数", "1.1", "task", 2);
		knowledge("304", "101", "302", 3, 2, "极限", "1.2", "open", 1);
		knowledge("305", "101", "301", 2, 2, "导数", "2", "open", 0);
		knowledge("306", "101", "305", 3, 1, "导数的概念", "2.1", "close", 0);
		knowledge("311", "102", "0", 1, 1, "第一单元", "一", "open", 0);
		knowledge("312", "102", "311", 2, 1, "问候", "1", "open", 1);
		knowledge("313", "102", "311", 2, 2, "自我介绍", "2", "time", 0);
		knowledge("321", "103", "0", 2, 1, "线性表", "1", "open", 0);
		knowledge("331", "104", "0", 2, 1, "先秦", "1", "open", 0);
		card("401", "302", 2, "学习目标", "<p>理解函数与极限的概念</p>", null);
		card("402", "302", 1, "导学视频", "<p>观看导学视频</p>", new JSONObject().put("type", "video")
				.put("objectid", "video-402").put("name", "函数与极限导学.mp4").put("jobid", "302-1"));
		card("403", "303", 1, "函数的定义", "<p>函数是两个集合之间的对应关系</p>", null);
		card("404", "304", 1, "极限的定义", "<p>数列极限与函数极限</p>", null);
		finished.put("1001|201|303", 1);
		note("1001", "101", "201", "304", "<p>极限是微积分的基础</p>", 1420070400000L);
		notice("501", "201", "2001", "期中考试通知", "<p>下周三期中考试</p>", 1420156800000L);
		notice("502", "202", "2001", "英语角活动", "<p>周五晚上英语角</p>", 1420243200000L);
		notice("503", "201", "2001", "作业提醒", "<p>请按时完成第一章作业</p>", 1420329600000L);
		works.put("601", o("id", "601", "title", "第一章作业", "knowledgeid", "303", "courseid", "101"));
	}

	/** Online-time reports received for a course from a user. */
	public static synchronized int onlineReports(String courseId, String userId) {
		Integer n = online.get(courseId + "|" + userId);
		return n == null ? 0 : n;
	}

	/** Whether the student is in the class (applying adds them). */
	public static synchronized boolean isStudent(String clazzId, String userId) {
		return students.containsKey(clazzId) && students.get(clazzId).contains(userId);
	}

	static void register() {
		reset();
		// passport
		on(PASSPORT + "/api/login", r -> {
			JSONObject u = findUser(r.param("name"));
			if (u == null || !u.optString("pwd").equals(r.param("pwd")) || !u.optString("schoolid").equals(r.param("schoolid"))) {
				return json(o("result", false, "errorMsg", "用户名或密码错误"));
			}
			String uid = u.optString("uid");
			logins.put(uid, count(logins, uid) + 1);
			JSONObject reply = new JSONObject(u.toString());
			reply.remove("pwd");
			return json(reply.put("result", true));
		});
		on(PASSPORT + "/api/mobile-version", r -> users.containsKey(r.param("uid"))
				? json(o("status", true, "version", String.valueOf(count(logins, r.param("uid")))))
				: json(o("status", false)));
		on(PASSPORT + "/api/monitor-version", r -> {
			boolean same = String.valueOf(count(logins, r.param("uid"))).equals(r.param("version"));
			return json(o("status", same, "mes", same ? "" : "账号已在其他设备登录"));
		});
		on(PASSPORT + "/org/allcity", r -> json(o("citys", new JSONArray().put(o("id", "1", "name", "南京"))
				.put(o("id", "2", "name", "苏州")))));
		on(PASSPORT + "/org/froms", r -> {
			JSONArray froms = new JSONArray();
			for (JSONObject s : schools) {
				if (s.optString("cityid").equals(r.param("cityid"))) {
					froms.put(o("id", s.opt("id"), "name", s.opt("name")));
				}
			}
			return json(o("froms", froms));
		});
		// mooc
		on(MOOC + "/u/28/*", r -> users.containsKey(tail(r)) ? png(0x3366cc + (tail(r).hashCode() & 0x7f)) : notFound(r));
		on(MOOC + "/img/*", r -> png(0x44aa66));
		on(MOOC + "/gas/clazz", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : clazzes.values()) {
				String id = c.optString("id");
				if (id.equals(r.param("id")) || r.param("userid") != null && students.get(id).contains(r.param("userid"))) {
					list.add(c);
				}
			}
			return json(data(list, r));
		});
		on(MOOC + "/gas/course", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : courses.values()) {
				if (c.optString("id").equals(r.param("id")) || c.optString("belongschoolid").equals(r.param("schoolid"))
						|| "recom".equals(r.param("type")) && c.optBoolean("recom")) {
					list.add(c);
				}
			}
			int limit = r.param("limit") == null ? list.size() : Math.min(list.size(), Integer.parseInt(r.param("limit")));
			return json(data(list.subList(0, limit), r));
		});
		on(MOOC + "/gas/optionalcourse", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : courses.values()) {
				if (c.optString("belongschoolid").equals(r.param("schoolid"))) {
					list.add(o("courseid", c.opt("id")));
				}
			}
			return json(data(list, r));
		});
		on(MOOC + "/gas/knowledge", r -> json(data(filter(knowledges, "id", r.param("id")), r)));
		on(MOOC + "/gas/note", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : notes.values()) {
				String k = r.param("knowledgeid");
				if (n.optString("userid").equals(r.param("userid")) && n.optString("courseid").equals(r.param("courseid"))
						&& (k == null || k.isEmpty() || k.equals(n.optString("knowledgeid")))) {
					list.add(n);
				}
			}
			Collections.sort(list, (a, b) -> Long.compare(b.optLong("lastmodifytime"), a.optLong("lastmodifytime")));
			return json(data(page(list, r.param("start"), r.param("size")), r));
		});
		on(MOOC + "/mobilenote/saveClazzNote", r -> {
			String uid = r.param("userid"), clazzid = r.param("clazzid"), courseid = r.param("courseid");
			JSONObject c = clazzes.get(clazzid);
			JSONObject k = first(filter(knowledges, "id", r.param("node_id")));
			if (c == null || !students.get(clazzid).contains(uid) || k == null || !k.optString("courseid").equals(courseid)
					|| !c.optString("courseid").equals(courseid)) {
				return new StandInServer.Reply(403, "application/json; charset=utf-8",
						o("status", false, "msg", "不是该班级的学生").toString().getBytes("UTF-8"));
			}
			note(uid, courseid, clazzid, k.optString("id"), r.param("content"), System.currentTimeMillis());
			return json(o("status", true));
		});
		on(MOOC + "/clazz/studentapply", r -> {
			JSONObject c = clazzes.get(r.param("clazzid"));
			if (c == null || !c.optString("courseid").equals(r.param("courseid"))) {
				return json(o("status", false, "msg", "没有该班级"));
			}
			Set<String> in = students.get(c.optString("id"));
			String[] ids = r.param("studentids") == null ? new String[0] : r.param("studentids").split(",");
			for (String id : ids) {
				if (!users.containsKey(id) || in.contains(id)) {
					return json(o("status", false, "msg", in.contains(id) ? "已在该班级中" : "没有该学生"));
				}
			}
			if (ids.length == 0 || in.size() + ids.length > c.optInt("studentcountlimit")) {
				return json(o("status", false, "msg", "班级人数已满"));
			}
			Collections.addAll(in, ids);
			return json(o("status", true, "msg", "选课成功"));
		});
		on(MOOC + "/job/myjobsnodesmap", r -> {
			JSONObject reply = new JSONObject();
			for (String node : r.param("nodes").split(",")) {
				String key = r.param("userid") + "|" + r.param("clazzid") + "|" + node;
				reply.put(node, o("unfinishcount", count(jobs, node) - count(finished, key), "clickcount", count(clicks, key)));
			}
			return json(reply);
		});
		on(MOOC + "/job/submitstudy", r -> {
			if (first(filter(knowledges, "id", r.param("node"))) == null || !isStudent(r.param("clazzid"), r.param("userid"))) {
				return json(o("status", false));
			}
			String key = r.param("userid") + "|" + r.param("clazzid") + "|" + r.param("node");
			clicks.put(key, count(clicks, key) + 1);
			return json(o("status", true));
		});
		on(MOOC + "/knowledge/marg", r -> {
			JSONObject card = first(filter(cards, "id", r.param("cardid")));
			if (card == null || !card.optString("knowledgeid").equals(r.param("knowledgeid"))) {
				return notFound(r);
			}
			return json(o("attachments", card.optJSONArray("attachments"), "defaults", o("clazzId", r.param("clazzid"),
					"courseid", r.param("courseid"), "knowledgeid", r.param("knowledgeid"), "cardid", r.param("cardid"),
					"userid", r.param("userid"))));
		});
		// course
		on(COURSE + "/noticeApi/newlist", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : notices) {
				if (isStudent(n.optString("clazzid"), r.param("moocUserId"))
						&& courses.get(clazzes.get(n.optString("clazzid")).optString("courseid")).optString("belongschoolid").equals(r.param("schoolid"))) {
					list.add(n);
				}
			}
			Collections.sort(list, (a, b) -> Long.compare(b.optLong("insertime"), a.optLong("insertime")));
			return json(data(page(list, r.param("start"), r.param("size")), r));
		});
		on(COURSE + "/schoolCourseInfo/courseAccessM", r -> json(o("status", true, "count", add(access, r))));
		on(COURSE + "/schoolCourseInfo/updateonlinetime", r -> json(o("status", true, "count", add(online, r))));
		on(COURSE + "/teachingClassApi/students", r -> {
			JSONObject c = clazzes.get(r.param("classId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (c != null && c.optString("courseid").equals(r.param("courseId"))) {
				for (String uid : students.get(c.optString("id"))) {
					JSONObject u = users.get(uid);
					list.add(o("id", uid, "cxid", uid, "fid", u.opt("schoolid"), "userName", u.opt("uname"), "realName",
							u.opt("realname"), "email", u.opt("email"), "role", 3, "className", c.opt("name"),
							"departmentName", u.opt("department")));
				}
			}
			return json(data(list, r));
		});
		on(COURSE + "/android/mworkspecial", r -> {
			JSONObject w = works.get(r.param("workid"));
			return w == null ? notFound(r) : new StandInServer.Reply(200, "text/html; charset=utf-8",
					("<html><head><title>" + w.optString("title") + "</title></head><body><h1>" + w.optString("title")
							+ "</h1></body></html>").getBytes("UTF-8"));
		});
	}

	// ---- data ----

	private static void user(String uid, String cxid, String uname, String email, String realname, String roleid,
			String schoolid, String department, String clazz, String title) {
		users.put(uid, o("uid", uid, "cxid", cxid, "uname", uname, "email", email, "realname", realname, "roleid", roleid,
				"schoolid", schoolid, "department", department, "clazz", clazz, "title", title, "pwd", "123456"));
	}

	private static void school(String id, String name, String cityid) {
		schools.add(o("id", id, "name", name, "cityid", cityid));
	}

	private static void course(String id, String name, String schoolid, boolean recom, String teacher, String factor) {
		String provider = first(filter(schools, "id", schoolid)).optString("name");
		courses.put(id, o("id", id, "name", name, "belongschoolid", schoolid, "provideschool", provider, "recom", recom,
				"teacherid", teacher, "teacherfactor", factor, "imageurl", "http://" + MOOC + "/img/origin/" + id + ".png",
				"description", name + "课程"));
	}

	private static void clazz(String id, String courseid, String name, int limit, String... studentIds) {
		clazzes.put(id, o("id", id, "courseid", courseid, "name", name, "studentcountlimit", limit, "type", "FREE"));
		students.put(id, new LinkedHashSet<String>(java.util.Arrays.asList(studentIds)));
	}

	private static void knowledge(String id, String courseid, String parent, int layer, int order, String name,
			String label, String status, int jobCount) {
		knowledges.add(o("id", id, "courseid", courseid, "parentnodeid", parent, "layer", layer, "indexorder", order,
				"name", name, "label", label, "status", status));
		jobs.put(id, jobCount);
	}

	private static void card(String id, String knowledgeid, int order, String title, String description, JSONObject attachment) {
		JSONArray attachments = new JSONArray();
		if (attachment != null) {
			attachments.put(attachment);
		}
		cards.add(o("id", id, "knowledgeid", knowledgeid, "cardorder", order, "title", title, "description", description,
				"attachments", attachments));
	}

	private static void note(String uid, String courseid, String clazzid, String knowledgeid, String content, long time) throws Exception {
		String key = uid + "|" + courseid + "|" + knowledgeid;
		JSONObject n = notes.get(key);
		if (n == null) {
			n = o("id", String.valueOf(nextNoteId++), "userid", uid, "courseid", courseid, "knowledgeid", knowledgeid,
					"knowledgename", first(filter(knowledges, "id", knowledgeid)).opt("name"));
			notes.put(key, n);
		}
		n.put("clazzid", clazzid).put("content", content).put("lastmodifytime", time);
	}

	private static void notice(String id, String clazzid, String sender, String title, String content, long time) throws Exception {
		notices.add(o("id", id, "clazzid", clazzid, "cxid", sender, "senderName", users.get(sender).opt("realname"),
				"title", title, "content", content, "insertime", time));
	}

	// ---- answers ----

	private static void on(String route, StandInServer.Endpoint endpoint) {
		StandInServer.on(route, r -> {
			synchronized (CourseEndpoints.class) {
				return endpoint.handle(r);
			}
		});
	}

	private static JSONObject findUser(String name) {
		for (JSONObject u : users.values()) {
			if (u.optString("uname").equals(name) || u.optString("email").equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** {data:[...]} of the items, each giving the fields the request names (all plain ones without fields=). */
	private static JSONObject data(List<JSONObject> items, StandInServer.Request r) throws Exception {
		return list(items, fields(r.param("fields") == null ? "" : r.param("fields"), new int[1]), r);
	}

	private static JSONObject list(List<JSONObject> items, Map<String, Object> fields, StandInServer.Request r) throws Exception {
		JSONArray ja = new JSONArray();
		for (JSONObject e : items) {
			JSONObject out = new JSONObject();
			if (fields.isEmpty()) {
				for (java.util.Iterator<String> keys = e.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!(e.get(key) instanceof JSONArray)) {
						out.put(key, e.get(key));
					}
				}
			}
			for (Map.Entry<String, Object> f : fields.entrySet()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> sub = (Map<String, Object>) f.getValue();
				Object value = sub != null ? list(related(e, f.getKey()), sub, r) : value(e, f.getKey(), r);
				if (value != null) {
					out.put(f.getKey(), value);
				}
			}
			ja.put(out);
		}
		return new JSONObject().put("data", ja);
	}

	private static Object value(JSONObject e, String name, StandInServer.Request r) {
		String id = e.optString("id");
		if ("jobcount".equals(name) && courses.containsKey(id) && e == courses.get(id)) {
			int n = 0;
			for (JSONObject k : filter(knowledges, "courseid", id)) {
				n += count(jobs, k.optString("id"));
			}
			return n;
		}
		if ("jobfinishcount".equals(name) && e == clazzes.get(id)) {
			int n = 0;
			for (JSONObject k : filter(knowledges, "courseid", e.optString("courseid"))) {
				n += count(finished, r.param("userid") + "|" + id + "|" + k.optString("id"));
			}
			return n;
		}
		return e.opt(name);
	}

	/** The entities nested under a field: a class's or optional item's course, a course's classes, chapters, teachers. */
	private static List<JSONObject> related(JSONObject e, String name) {
		String id = e.optString("id");
		switch (name) {
		case "course":
			return filter(new ArrayList<JSONObject>(courses.values()), "id", e.optString("courseid"));
		case "clazz":
			return filter(new ArrayList<JSONObject>(clazzes.values()), "courseid", id);
		case "knowledge":
			return filter(knowledges, "courseid", id);
		case "card":
			return filter(cards, "knowledgeid", id);
		case "teamteacher":
		case "person":
			JSONObject t = users.get(e.optString("teacherid"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (t != null) {
				list.add(o("id", t.opt("uid"), "personname", t.opt("realname"), "username", t.opt("uname")));
			}
			return list;
		default:
			return new ArrayList<JSONObject>();
		}
	}

	/** "a,b,c.fields(d,e)" -> {a:null, b:null, c:{d:null, e:null}}. */
	private static Map<String, Object> fields(String s, int[] pos) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		StringBuilder name = new StringBuilder();
		while (pos[0] < s.length()) {
			char c = s.charAt(pos[0]++);
			if (c == ')') {
				break;
			} else if (c == '(') {
				map.put(name.toString().replaceAll("\\.fields$", ""), fields(s, pos));
				name.setLength(0);
			} else if (c == ',') {
				if (name.length() > 0) {
					map.put(name.toString(), null);
				}
				name.setLength(0);
			} else {
				name.append(c);
			}
		}
		if (name.length() > 0) {
			map.put(name.toString(), null);
		}
		return map;
	}

	private static List<JSONObject> filter(List<JSONObject> list, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : list) {
			if (e.optString(key).equals(value)) {
				found.add(e);
			}
		}
		return found;
	}

	private static JSONObject first(List<JSONObject> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** start/size paging; a size of 0 or less means all. */
	private static List<JSONObject> page(List<JSONObject> list, String start, String size) {
		int from = Math.min(list.size(), start == null ? 0 : Integer.parseInt(start));
		int n = size == null ? 0 : Integer.parseInt(size);
		return list.subList(from, n <= 0 ? list.size() : Math.min(list.size(), from + n));
	}

	private static int count(Map<String, Integer> map, String key) {
		Integer n = map.get(key);
		return n == null ? 0 : n;
	}

	private static int add(Map<String, Integer> map, StandInServer.Request r) {
		String key = r.param("courseId") + "|" + r.param("userId");
		map.put(key, count(map, key) + 1);
		return map.get(key);
	}

	private static String tail(StandInServer.Request r) {
		return r.path.substring(r.path.lastIndexOf('/') + 1);
	}

	private static JSONObject o(Object... kv) {
		JSONObject jo = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				jo.put((String) kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return jo;
	}

	private static StandInServer.Reply json(Object json) {
		return StandInServer.Reply.json(json);
	}

	private static StandInServer.Reply notFound(StandInServer.Request r) {
		return StandInServer.Reply.text(404, "no such item: " + r.path);
	}

	/** A 16x16 PNG of one colour. */
	private static StandInServer.Reply png(int rgb) throws Exception {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < 16; y++) {
			z.write(0);
			for (int x = 0; x < 16; x++) {
				z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(d, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(d, "IDAT", pixels.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return new StandInServer.Reply(200, "image/png", out.toByteArray());
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
