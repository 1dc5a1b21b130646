/*
 * Keeps class members, topics, replies and praise in static collections keyed by class id or topic
 * id. Every route handler and public method works on them under the class lock. A topic gets its
 * reply list and praiser set in addTopic, and later lookups depend on both. A user can publish or
 * reply only after addMember has put them in that class. reset() empties the collections but
 * leaves nextId unchanged, so ids keep counting up across resets.
 */
package com.elnoren.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN class discussions of the mooc server: topics of a class (gas/discuss), the replies of a topic (gas/reply),
 * publishing a topic (bbsapi/addDiscuss), replying (bbsapi/addClassDiscussReply) and praising (bbsapi/addBBSPraise).
 * Only members of a class may publish or reply there; a user praises a topic once. A topic's "data" lists who praised it.
 */
public final class DiscussEndpoints {

	public static final String HOST = "mooc.school.example";

	/** clazz id -> (user id -> name). */
	private static final Map<String, Map<String, String>> members = new HashMap<String, Map<String, String>>();
	private static final List<JSONObject> topics = new ArrayList<JSONObject>();
	/** topic id -> replies, topic id -> users who praised it. */
	private static final Map<String, List<JSONObject>> replies = new HashMap<String, List<JSONObject>>();
	private static final Map<String, Set<String>> praisers = new HashMap<String, Set<String>>();
	private static int nextId = 1000;

	private DiscussEndpoints() {
	}

	static void register() {
		StandInServer.on(HOST + "/gas/discuss", request -> {
			String knowledgeId = request.param("knowledgeid");
			JSONArray data = new JSONArray();
			synchronized (DiscussEndpoints.class) {
				for (JSONObject topic : topics) {
					if (topic.getString("clazzid").equals(request.param("clazzid")) && ("0".equals(knowledgeId)
							|| Arrays.asList(topic.getString("knowledgeid").split(",")).contains(knowledgeId))) {
						data.put(topic);
					}
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("data", data));
		});
		StandInServer.on(HOST + "/gas/reply", request -> {
			synchronized (DiscussEndpoints.class) {
				List<JSONObject> list = replies.get(request.param("discussid"));
				return list == null ? StandInServer.Reply.text(404, "no such topic")
						: StandInServer.Reply.json(new JSONObject().put("data", new JSONArray(list)));
			}
		});
		StandInServer.on(HOST + "/bbsapi/addDiscuss", request -> {
			String clazzId = request.param("clazzId");
			String userId = request.param("userId");
			String title = request.param("title");
			String content = request.param("content");
			synchronized (DiscussEndpoints.class) {
				if (memberName(clazzId, userId) == null) {
					return status(false, "不是本班学生，不能发布话题");
				}
				if (isBlank(title) || isBlank(content)) {
					return status(false, "标题和内容不能为空");
				}
				String chapterIds = request.param("chapterIds");
				JSONObject topic = addTopic(clazzId, userId, title, content);
				topic.put("knowledgeid", isBlank(chapterIds) ? "0" : chapterIds).put("ask", "1".equals(request.param("ask")) ? 1 : 0);
				return status(true, "发布成功");
			}
		});
		StandInServer.on(HOST + "/bbsapi/addClassDiscussReply", request -> {
			String discussId = request.param("discussId");
			String userId = request.param("userId");
			String content = request.param("content");
			synchronized (DiscussEndpoints.class) {
				JSONObject topic = topic(discussId);
				String name = topic == null ? null : memberName(topic.getString("clazzid"), userId);
				if (name == null || isBlank(content)) {
					return status(false, "回复失败");
				}
				long now = System.currentTimeMillis();
				replies.get(discussId).add(new JSONObject().put("id", String.valueOf(nextId++)).put("content", content)
						.put("creatorid", userId).put("chaoxingid", userId).put("creatorname", name).put("createtime", now));
				topic.put("replycount", topic.getInt("replycount") + 1).put("lastmodifytime", now)
						.put("lastmodifierid", userId).put("lastmodifiername", name);
				return status(true, "回复成功");
			}
		});
		StandInServer.on(HOST + "/bbsapi/addBBSPraise", request -> {
			String discussId = request.param("discussid");
			String userId = request.param("userid");
			synchronized (DiscussEndpoints.class) {
				JSONObject topic = topic(discussId);
				if (topic == null || isBlank(userId)) {
					return status(false, "话题不存在");
				}
				if (!praisers.get(discussId).add(userId)) {
					return status(false, "已经赞过了");
				}
				topic.put("praisecount", topic.getInt("praisecount") + 1);
				topic.getJSONArray("data").put(new JSONObject().put("chaoxingid", userId).put("creatorname", memberName(topic.getString("clazzid"), userId)));
				return status(true, "点赞成功");
			}
		});
	}

	private static StandInServer.Reply status(boolean ok, String msg) throws Exception {
		return StandInServer.Reply.json(new JSONObject().put("status", ok).put("msg", msg));
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String memberName(String clazzId, String userId) {
		Map<String, String> users = members.get(clazzId);
		return users == null ? null : users.get(userId);
	}

	/** Forgets all classes, topics, replies and praise. */
	public static synchronized void reset() {
		members.clear();
		topics.clear();
		replies.clear();
		praisers.clear();
	}

	/** Lets the user publish and reply in the class. */
	public static synchronized void addMember(String clazzId, String userId, String name) {
		if (!members.containsKey(clazzId)) {
			members.put(clazzId, new HashMap<String, String>());
		}
		members.get(clazzId).put(userId, name);
	}

	/** Adds a topic of a member of the class (for the whole class, no chapter) and returns it. */
	public static synchronized JSONObject addTopic(String clazzId, String userId, String title, String content) {
		try {
			String id = String.valueOf(nextId++);
			long now = System.currentTimeMillis();
			JSONObject topic = new JSONObject().put("id", id).put("clazzid", clazzId).put("title", title)
					.put("content", content).put("creatorid", userId).put("chaoxingid", userId)
					.put("creatorname", memberName(clazzId, userId)).put("createtime", now).put("lastmodifytime", now)
					.put("praisecount", 0).put("replycount", 0).put("knowledgeid", "0").put("ask", 0).put("data", new JSONArray());
			topics.add(topic);
			replies.put(id, new ArrayList<JSONObject>());
			praisers.put(id, new HashSet<String>());
			return topic;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The topic with this id, or null. */
	public static synchronized JSONObject topic(String id) {
		for (JSONObject topic : topics) {
			if (topic.optString("id").equals(id)) {
				return topic;
			}
		}
		return null;
	}

	/** The topics of a class whose title is the given one. */
	public static synchronized List<JSONObject> topicsTitled(String clazzId, String title) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject topic : topics) {
			if (topic.optString("clazzid").equals(clazzId) && topic.optString("title").equals(title)) {
				found.add(topic);
			}
		}
		return found;
	}

	/** The replies of a topic, oldest first. */
	public static synchronized List<JSONObject> replies(String topicId) {
		return new ArrayList<JSONObject>(replies.get(topicId));
	}
}
