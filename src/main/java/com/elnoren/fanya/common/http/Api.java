/*
 * Builds request URLs or form bundles for a course-learning service, makes blocking HTTP GET and
 * POST calls through HttpUtils, and turns the JSON replies into model objects, mostly with a Gear
 * parser made for the target class. Most methods catch network and parse errors, log them, and
 * return null or false, so callers must read null as failure. The school id and user id come from
 * MoocConfig for the given context. Some methods share static state in Global: myClazz fills
 * Global.myClazzList, courseProfile reads it, and addStuToCourse refreshes it.
 */
package com.elnoren.fanya.common.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.common.utils.HttpUtils;
import com.android.common.utils.JSONUtils;
import com.android.common.utils.LogUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.Area;
import com.elnoren.fanya.common.model.Classmate;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Discuss;
import com.elnoren.fanya.common.model.DiscussReply;
import com.elnoren.fanya.common.model.Gear;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.Note;
import com.elnoren.fanya.common.model.Notice;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.User;
import com.gartetor.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, and the only state outside locals lives in Global and MoocConfig, so
 * concurrent callers share that state.
 */
public class Api {

	/**
	 * 申请实习
	 */
	public static final int CLASS_MSG_OK = 1;

	/**
	 * 班级人数已满
	 */
	public static final int CLASS_MSG_OVER = 2;

	/**
	 * 邀请邮件发送失败
	 */
	public static final int CLASS_MSG_INVITE_ERROR = 3;

	/**
	 * 代表该班级允许学生申请，但申请开始时间未到。
	 */
	public static final int CLASS_MSG_APPLY_NOT_START = 4;

	/**
	 * 代表该班级允许学生申请，但申请时间已经过去。
	 */
	public static final int CLASS_MSG_APPLY_END = 5;
	/**
	 * 代表该班级允许学生申请，但当前申请实习的人数已超过上限
	 */
	public static final int CLASS_MSG_APPLY_MAX = 6;

	/**
	 * 代表该班级允许学生申请，但未设置申请实习时间点
	 */
	public static final int CLASS_MSG_APPLY_CLASSROOM = 7;

	/**
	 * Returns null when the reply is empty or cannot be parsed; a non-null result may still be an
	 * empty User (see parseUser).
	 */
	public static User login(Context context, String loginName, String password, String fid) {
		// Both credentials go through NetUtil.encodeParamter before they enter the query string,
		// while fid is inserted unchanged as the first format argument.
		String url = String.format(ApiConstants.URL_LOGIN, fid, NetUtil.encodeParamter(loginName),
				NetUtil.encodeParamter(password));
		String json = HttpUtils.httpGet(url, null);
		User loginUser = null;
		// Skips parsing on an empty or null reply, so an empty reply gives a null user instead of
		// a logged parse error.
		if (TextUtils.isEmpty(json) == false) {
			try {
				loginUser = parseUser(json);
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
		}
		return loginUser;
	}

	/**
	 * 上传用户头像（未实现）。
	 * 
	 * @param uploadFile
	 *            头像文件
	 * @return 始终返回null
	 */
	public static String userUploadPhoto(File uploadFile) {
		return null;
	}

	/**
	 * 更新用户基本信息（未实现）。
	 * 
	 * @param user
	 * @return 始终返回false
	 */
	public static boolean userUpdate(User user) {
		return false;
	}

	/**
	 * 解析用户数据
	 * 
	 * @param jsonString
	 * @return
	 */
	public static User parseUser(String jsonString) {
		// A reply that parses but has no "cxid" key yields a User with every field left at its
		// default, not null; only malformed JSON returns null.
		User user = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			user = new User();

			if (jo.has("cxid")) {
				// Keeps the raw reply on the user alongside the parsed fields.
				user.jsonString = jsonString;
				user.id = JSONUtils.getString(jo, "cxid");
				user.email = JSONUtils.getString(jo, "email");
				user.userid = JSONUtils.getString(jo, "uid");
				user.username = JSONUtils.getString(jo, "uname");
				user.name = JSONUtils.getString(jo, "realname");
				user.roleid = JSONUtils.getString(jo, "roleid");
				user.schoolid = JSONUtils.getString(jo, "schoolid");
				user.title = JSONUtils.getString(jo, "title");
				user.department = JSONUtils.getString(jo, "department");
				user.clazz = JSONUtils.getString(jo, "clazz");
				// The avatar URL is built from "uid" (userid), not from "cxid" (id), so both keys
				// matter.
				user.imageurl = String.format(ApiConstants.URL_MOOC_USER_IMAGE, user.userid);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString(), e);
			user = null;
		}
		return user;
	}

	/**
	 * 我的班级
	 * 
	 * @param context
	 * @param userid
	 * @return
	 */
	public static ArrayList<Clazz> myClazz(Context context, String userid) {
		Gear<Clazz> gear = new Gear<Clazz>(Clazz.class);
		// userid is concatenated without encoding, so it must already be safe to place in a query
		// string.
		String url = ApiConstants.URL_MOOC_GAS_BASE + "clazz?userid=" + userid + "&fields=" + gear.getBaseUrlParms(true);
		final String json = HttpUtils.httpGet(url, null);
		try {
			// If the request or parse throws, the catch returns null and Global.myClazzList keeps
			// its previous value.
			JSONObject jo = new JSONObject(json);
			ArrayList<Clazz> clazzList = gear.getBeanListFromJson(jo);
			if (clazzList != null) {
				Clazz clazz;
				// Walks backwards so that removing index i does not shift entries not yet visited;
				// with size 3, removing index 1 still leaves index 0 to check next.
				for (int i = clazzList.size() - 1; i >= 0; i--) {
					clazz = clazzList.get(i);
					// After this loop every remaining class has a non-null course, which later
					// code that matches on clazz.course depends on.
					if (clazz.course == null) {
						clazzList.remove(i);
					}
				}
			}
			// Shared cache: courseProfile calls this method only when the cache is null, so an
			// empty list stored here counts as loaded and is not fetched again.
			Global.myClazzList = clazzList;
			return clazzList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 课程讨论

	/**
	 * 课程、章节讨论
	 * 
	 * @param clazzid
	 * @param chapterid
	 * @return
	 */
	public static ArrayList<Discuss> discuss(Context context, String clazzid, String chapterid, Course course) {
		// A null or blank chapter id becomes "0", so the knowledgeid parameter is never empty.
		if (chapterid == null || "".equals(chapterid.trim())) {
			chapterid = "0";
		}
		Gear<Discuss> gear = new Gear<Discuss>(Discuss.class);
		StringBuilder stbUrl = new StringBuilder();
		stbUrl.append(ApiConstants.URL_MOOC_GAS_BASE);
		stbUrl.append("discuss?fields=").append(gear.getBaseUrlParms());
		// The placeholders are filled in order: clazzid, course.id, chapterid, then the school id;
		// at most 100 discussions are requested.
		stbUrl.append("&clazzid=%s&courseid=%s&knowledgeid=%s&schoolid=%s&limit=100&order=delicate");
		// course must be non-null; a null course throws here, outside the try block.
		String url = String.format(stbUrl.toString(), clazzid, course.id, chapterid, MoocConfig.getSchool(context).id);
		final String json = HttpUtils.httpGet(url, null);
		ArrayList<Discuss> discussList = null;
		try {
			JSONObject jo = new JSONObject(json);
			discussList = gear.getBeanListFromJson(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return discussList;
	}

	/**
	 * 点赞
	 * 
	 * @param context
	 * @param discussId
	 * @return
	 */
	public static boolean discussAddPraise(final Context context, String discussId, final Handler handler) {
		// Format order is school id, discussion id, then the current user id.
		final String urlAddPraise = String.format(ApiConstants.URL_MOOC_ADD_DISCUSS_PRAISE, MoocConfig.getSchool(context).id, discussId, MoocConfig.getUserid(context));
		String json = HttpUtils.httpGet(urlAddPraise, null);
		try {
			JSONObject jo = new JSONObject(json);
			// A missing "status" key counts as failure.
			final boolean status = jo.optBoolean("status", false);
			final String msg = jo.optString("msg");
			// The server message is shown whether praise succeeded or not, so the user also sees
			// failure reasons sent by the server.
			if (handler != null) {
				// The toast is posted to the caller's handler rather than shown on the calling
				// thread; with a null handler nothing is shown.
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
			if (status == true) {
				return true;
			}
		} catch (Exception e) {
			// A reply that cannot be parsed gets the generic error_data string instead of a server
			// message.
			Log.w("Api", "discussSupport error!", e);
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return false;
	}

	/**
	 * 讨论详情
	 * 
	 * @param discuss
	 * @return
	 */
	public static Discuss discussDetail(Context context, Discuss discuss) {
		// With a null discuss, no request is made.
		if (discuss == null) {
			return null;
		}
		Gear<DiscussReply> gear = new Gear<DiscussReply>(DiscussReply.class);
		StringBuilder stburl = new StringBuilder();
		stburl.append(ApiConstants.URL_MOOC_GAS_BASE);
		stburl.append("reply?order=delicate&discussid=%s&schoolid=%s&fields=").append(gear.getBaseUrlParms());
		String url = String.format(stburl.toString(), discuss.id, MoocConfig.getSchool(context).id);
		String json = HttpUtils.httpGet(url, null);
		// An empty reply returns null, but a parse failure returns the discussion with its
		// replyList unchanged, so callers cannot tell a parse failure from success by the return
		// value.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			ArrayList<DiscussReply> replyList = gear.getBeanListFromJson(jo);
			// Mutates and returns the same instance the caller passed in, replacing any earlier
			// replies.
			discuss.replyList = replyList;
		} catch (Exception e) {
			LogUtils.e(e.toString(), e);
		}
		return discuss;
	}

	/**
	 * 发表讨论
	 * 
	 * @param context
	 * @param userId
	 * @param clazzId
	 * @param moocId
	 * @param title
	 * @param content
	 * @param chapterIds
	 * @param ask
	 * @return
	 */
	public static boolean discussPublish(Context context, String userId, String clazzId, String moocId, String title, String content, List<String> chapterIds, boolean ask) {
		// Sends a form POST; the school comes from MoocConfig while the user id is taken from the
		// caller.
		Bundle params = new Bundle();
		params.putString("schoolId", MoocConfig.getSchool(context).id);
		params.putString("userId", userId);
		params.putString("clazzId", clazzId);
		params.putString("moocId", moocId);
		params.putString("title", title);
		params.putString("content", content);
		params.putString("ask", ask ? "1" : "0");// 是否是问答
		// Sends the same fixed "ut" value as discussReply.
		params.putString("ut", "s");
		// Chapter ids are joined with commas, e.g. ["12","15"] becomes "12,15"; the key is left
		// out for a null or empty list.
		if (chapterIds != null && chapterIds.isEmpty() == false) {
			params.putString("chapterIds", TextUtils.join(",", chapterIds));
		}
		String json = HttpUtils.httpPost(ApiConstants.URL_MOOC_ADD_DISCUSS_PUBLISH, params);
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		boolean discussSuccess = false;
		try {
			JSONObject jo = new JSONObject(json);
			// getBoolean throws when "status" is missing or not a boolean, which the catch turns
			// into false.
			discussSuccess = jo.getBoolean("status");
		} catch (Exception e) {
			LogUtils.e(e.toString(), e);
		}
		return discussSuccess;
	}

	/**
	 * 回复讨论，同时也是回复回复
	 * 
	 * @param context
	 * @param discussId
	 * @param content
	 * @param clazzid
	 * @param courseid
	 * @return
	 */
	public static boolean discussReply(Context context, String discussId, String content, String clazzid, String courseid) {
		// Unlike discussPublish, the user id here comes from MoocConfig rather than from a
		// parameter.
		Bundle params = new Bundle();
		params.putString("discussId", discussId);
		params.putString("content", content);
		params.putString("userId", MoocConfig.getUserid(context));
		params.putString("schoolId", MoocConfig.getSchool(context).id);
		params.putString("clazzId", clazzid);
		// The course id is sent under the same "moocId" key that discussPublish uses.
		params.putString("moocId", courseid);
		params.putString("ut", "s");
		String json = HttpUtils.httpPost(ApiConstants.URL_MOOC_ADD_DISCUSS_REPLY, params);
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		boolean discussSuccess = false;
		try {
			JSONObject jo = new JSONObject(json);
			discussSuccess = jo.getBoolean("status");
		} catch (Exception e) {
			LogUtils.e(e.toString(), e);
		}
		return discussSuccess;
	}

	/**
	 * 课程详情
	 * 
	 * @param courseId
	 * @return
	 */
	public static Course courseProfile(Context context, String courseId) {
		Course course = null;
		Gear<Course> gear = new Gear<Course>(Course.class);
		// getBaseUrlParms(true) is used here, as in myClazz and chapterProfile, while the list
		// queries call it without an argument.
		String url = ApiConstants.URL_MOOC_GAS_BASE + "course?id=" + courseId + "&fields=" + gear.getBaseUrlParms(true);
		String json = HttpUtils.httpGet(url, null);
		try {
			JSONObject jo = new JSONObject(json);
			course = gear.getBeanFromJson(jo);
			if (course != null) {
				// 给“我的课程”中的课程作标记。
				if (Global.myClazzList == null) {
					// 我的课程的班级为null，说明未完成请求“我的班级/课程”接口，先请求该接口设置好。
					myClazz(context, MoocConfig.getUserid(context));
				}
				// Marking happens only when both the cached class list and the course's own
				// clazzList are non-empty, so a course with no clazzList is never marked even if
				// it appears among my classes.
				if (Global.myClazzList != null && Global.myClazzList.isEmpty() == false && course.clazzList != null && course.clazzList.size() > 0) {
					for (Clazz clazz : Global.myClazzList) {
						Course aCourse = clazz.course;
						// If course.id is null this throws, and the catch below discards the whole
						// course and returns null.
						if (aCourse != null && course.id.equals(aCourse.id)) {
							course.setSelected(true);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one during marking, returns null instead of a partly filled
			// course.
			course = null;
		}

		return course;
	}

	/**
	 * 根据章节要学习的item是否完成的数据，改变课程下的章节的显示样式
	 * 
	 * @param course
	 * @param clazzid
	 */
	public static Course updateStatus(Context context, Course course, String clazzid) throws Exception {

		// Unlike most methods here, errors are thrown to the caller, which must handle network and
		// JSON failures.
		StringBuilder nodes = new StringBuilder();
		StringBuilder courseurl = new StringBuilder(ApiConstants.URL_MOOC_GAS_BASE);
		// Asks only for the id and status of each knowledge item in the class's course.
		courseurl.append("clazz?id=").append(clazzid).append("&fields=course.fields(knowledge.fields(id,status))");

		String jsonCourse = HttpUtils.httpGet(courseurl.toString(), null);
		JSONObject clazzResult = new JSONObject(jsonCourse);
		JSONArray clazzData = clazzResult.getJSONArray("data");
		// Only the first class and its first course are read; an empty data array throws a
		// JSONException.
		JSONObject clazzItem = clazzData.getJSONObject(0);

		JSONObject courseResult = clazzItem.getJSONObject("course");
		JSONArray courseData = courseResult.getJSONArray("data");
		JSONObject courseItem = courseData.getJSONObject(0);

		JSONObject knowledgeResult = courseItem.getJSONObject("knowledge");
		JSONArray knowledgeData = knowledgeResult.getJSONArray("data");
		Knowledge knowledge;
		for (int i = 0; i < knowledgeData.length(); i++) {
			JSONObject knowledgeItem = knowledgeData.getJSONObject(i);
			// Items whose id is not found in the local course are skipped and are not added to
			// nodes.
			knowledge = course.getKnowledgeById(knowledgeItem.optString("id"));
			if (knowledge != null) {
				knowledge.status = knowledgeItem.optString("status");
				// Builds a comma list with a trailing comma, e.g. ids 5 and 8 give "5,8,", trimmed
				// at the next step to "5,8".
				nodes.append(knowledge.id).append(",");
			}
		}

		// Without a login only statuses change: job counts are not fetched and calShowStatus is
		// not called.
		if (MoocConfig.isLogin(context)) {
			if (nodes.length() > 0) {
				nodes.deleteCharAt(nodes.length() - 1);
				StringBuilder joburl = new StringBuilder(ApiConstants.URL_MOOC_BASE);
				joburl.append("job/myjobsnodesmap?nodes=").append(nodes).append("&userid=").append(MoocConfig.getUserid(context)).append("&clazzid=").append(clazzid)
						.append("&courseid=").append(course.id);

				String jsonJobs = HttpUtils.httpGet(joburl.toString(), null);
				JSONObject jo = new JSONObject(jsonJobs);
				JSONObject jobCounts;
				// Loops over every chapter in chapterList, not only the ones matched above,
				// looking each up by id in the job map.
				for (Knowledge k : course.chapterList) {
					jobCounts = jo.optJSONObject(k.id);
					// a chapter the job map leaves out keeps its counts
					if (jobCounts == null) {
						continue;
					}
					k.jobUnfinishedCount = jobCounts.optInt("unfinishcount", 0);
					k.clickcount = jobCounts.optInt("clickcount", 0);
				}
				// Recomputes display state after the counts change; reached only when logged in
				// and at least one node matched.
				course.calShowStatus();
			}
		}
		return course;
	}

	/**
	 * Returns null when the reply is empty or cannot be parsed.
	 */
	public static Knowledge chapterProfile(Context context, String chapterId) {
		Knowledge knowledge = null;
		Gear<Knowledge> gear = new Gear<Knowledge>(Knowledge.class);
		StringBuilder url = new StringBuilder(ApiConstants.URL_MOOC_GAS_BASE);
		url.append("knowledge?id=").append(chapterId).append("&fields=").append(gear.getBaseUrlParms(true));
		String json = HttpUtils.httpGet(url.toString(), null);
		if (TextUtils.isEmpty(json) == false) {
			try {
				JSONObject jo = new JSONObject(json);
				knowledge = gear.getBeanFromJson(jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return knowledge;
	}

	public static List<Area> areas() {
		ArrayList<Area> areaList = null;
		Gear<Area> gear = new Gear<Area>(Area.class);
		String url = ApiConstants.URL_PASSPORT_CITYS;
		String json = HttpUtils.httpGet(url, null);
		if (TextUtils.isEmpty(json) == false) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONArray ja = jo.optJSONArray("citys");
				// A missing "citys" key gives a null array, which throws and is caught; an empty
				// array also leaves the result null, so callers get null rather than an empty list
				// in both cases.
				if (ja.length() != 0) {
					areaList = gear.getBeanListFromJsonArray(ja);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return areaList;
	}

	/**
	 * 
	 * @param areaId
	 * @return
	 */
	public static ArrayList<Site> getSchools(String areaId) {
		ArrayList<Site> siteList = null;
		Gear<Site> gear = new Gear<Site>(Site.class);
		// areaId is inserted through String.format without encoding.
		String url = String.format(ApiConstants.URL_PASSPORT_SCHOOLS, areaId);
		String json = HttpUtils.httpGet(url, null);
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.optJSONArray("froms");
			siteList = gear.getBeanListFromJsonArray(ja);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return siteList;
	}

	/**
	 * 获取附件内容
	 * 
	 * @param context
	 * @param clazzid
	 * @param courseid
	 * @param knowledgeid
	 * @param cardid
	 * @return
	 */
	public static String getAttachmentSetting(Context context, String clazzid, String courseid, String knowledgeid, String cardid) {
		// Returns the raw reply without parsing, leaving interpretation to the caller.
		String url = String.format(ApiConstants.URL_MOOC_ATTACHMENT_SETTING, clazzid, courseid, knowledgeid, cardid, MoocConfig.getUserid(context));
		return HttpUtils.httpGet(url, null);
	}

	/**
	 * 提交学习记录，课程、章节分享学习也用该接口
	 * 
	 * @param clazzid
	 * @param courseid
	 * @param knowledgeid
	 * @return
	 */
	public static String submitStudy(Context context, String clazzid, String courseid, String knowledgeid) {
		String json = null;
		String userid = MoocConfig.getUserid(context);
		// Without a stored user id no request is sent and null is returned.
		if (TextUtils.isEmpty(userid) == false) {
			// The knowledge id is the first format argument here, before the user, class and
			// course ids.
			String url = String.format(ApiConstants.URL_MOOC_SUBMIT_STUDY, knowledgeid, userid, clazzid, courseid);
			json = HttpUtils.httpGet(url, null);
		}
		return json;
	}

	/**
	 * 消息列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Notice> getAllNotification(Context context) {
		ArrayList<Notice> list = null;
		// Format order is school id, then user id.
		String url = String. format (ApiConstants.URL_FANYA_NOTICE, MoocConfig.getSchool(context).id, MoocConfig.getUserid(context));
		String json = HttpUtils. httpGet(url, null);
		Gear<Notice> gear = new Gear<Notice>(Notice. class);
		try {
			JSONObject jo = new JSONObject(json);
			list = gear.getBeanListFromJson(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The reply is discarded; failures are not reported to the caller.
	 */
	public static void addCourseClickTimes(Context context, String courseid) {
		String url = String.format(ApiConstants.URL_FANYA_COURSEINFO, courseid, MoocConfig.getUserid(context), MoocConfig.getSchool(context).id);
		HttpUtils.httpGet(url, null);
	}

	/**
	 * The reply is discarded here too, with the same argument order as addCourseClickTimes: course
	 * id, user id, school id.
	 */
	public static void keepCourseOnlineTime(Context context, String courseid) {
		String url = String.format(ApiConstants.URL_FANYA_COURSE_KEEP_ONLINE, courseid, MoocConfig.getUserid(context), MoocConfig.getSchool(context).id);
		HttpUtils.httpGet(url, null);
	}

	/**
	 * 课程笔记
	 * 
	 * @param context
	 * @param courseId
	 * @param start
	 * @param limit
	 * @return
	 */
	public static ArrayList<Note> courseNotes(Context context, String courseId, int start, int limit) {
		ArrayList<Note> noteList = null;
		Gear<Note> gear = new Gear<Note>(Note.class);

		// An empty chapter id asks for notes across the whole course; start and limit page through
		// them.
		String xurl = String.format(ApiConstants.URL_MOOC_GAS_NOTE, MoocConfig.getUserid(context), "", courseId, start, limit);
		// The field list is appended after formatting instead of being passed as a format
		// argument.
		String url = xurl + gear.getBaseUrlParms();
		String json = HttpUtils.httpGet(url, null);

		try {
			JSONObject jo = new JSONObject(json);
			noteList = gear.getBeanListFromJson(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return noteList;
	}

	/**
	 * 获取章节笔记
	 * 
	 * @param context
	 * @param chapterid
	 * @param courseid
	 * @return
	 */
	public static Note knowledgeNote(Context context, String chapterid, String courseid) {
		Gear<Note> gear = new Gear<Note>(Note.class);
		// Zero start and limit are passed and a single note is parsed with getBeanFromJson.
		String xurl = String.format(ApiConstants.URL_MOOC_GAS_NOTE, MoocConfig.getUserid(context), chapterid, courseid, 0, 0);
		String url = xurl + gear.getBaseUrlParms();
		String json = HttpUtils.httpGet(url, null);
		Note note = null;
		try {
			JSONObject jo = new JSONObject(json);
			note = gear.getBeanFromJson(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return note;
	}

	/**
	 * Returns the raw POST reply without checking its status.
	 */
	public static String saveKnowledgeNote(Context context, String knowledgeId, String clazzId, String noteContent, String moocId) {
		Bundle param = new Bundle();
		param.putString("node_id", knowledgeId);
		param.putString("clazzid", clazzId);
		param.putString("userid", MoocConfig.getUserid(context));
		param.putString("content", noteContent);
		param.putString("courseid", moocId);
		param.putString("ios", "1");
		return HttpUtils.httpPost(ApiConstants.URL_MOOC_SAVE_NOTE, param);
	}

	// 公开课
	/**
	 * 推荐课程
	 * 
	 * @param limit
	 * @return
	 */
	public static ArrayList<Course> getOpenCourse(int limit) {
		ArrayList<Course> list = null;
		Gear<Course> gear = new Gear<Course>(Course.class);
		StringBuilder url = new StringBuilder(ApiConstants.URL_MOOC_GAS_BASE);
		// Uses a fixed field list instead of the Gear field list, so only these fields are filled
		// on each course.
		url.append("course?type=recom&fields=id,name,provideschool,imageurl,teamteacher.fields(id,personname)&limit=").append(limit);
		String json = HttpUtils.httpGet(url.toString(), null);
		try {
			JSONObject jo = new JSONObject(json);
			list = gear.getBeanListFromJson(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 本校公开课
	 * 
	 * @return
	 */
	public static ArrayList<Course> getSchoolCourse(Context context) {
		ArrayList<Course> list = null;
		Gear<Course> gear = new Gear<Course>(Course.class);
		StringBuilder url = new StringBuilder(ApiConstants.URL_MOOC_GAS_BASE);
		// The school id comes from the current context's school, so this lists courses of the
		// user's school.
		url.append("course?schoolid=").append(MoocConfig.getSchool(context).id).append("&fields=").append(gear.getBaseUrlParms());
		String json = HttpUtils.httpGet(url.toString(), null);
		try {
			JSONObject jo = new JSONObject(json);
			list = gear.getBeanListFromJson(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Course> getOptionalCourse(Context context) {
		ArrayList<Course> list;
		Gear<Course> gear = new Gear<Course>(Course.class);
		StringBuilder url = new StringBuilder();
		// Both the school id and the field list go through String.format.
		url.append(String.format(ApiConstants.URL_MOOC_GET_OPTIONAL_COURSE, MoocConfig.getSchool(context).id, gear.getBaseUrlParms()));
		String json = HttpUtils.httpGet(url.toString(), null);
		try {
			JSONObject jo = new JSONObject(json);
			// Each element of data wraps its course under a "course" key; entries that parse to
			// null are skipped.
			list = new ArrayList<Course>();
			JSONArray ja = jo.optJSONArray("data");
			JSONObject joCourse;
			Course course;
			// A missing "data" key, or an element that is not an object, throws and makes the
			// whole call return null instead of skipping that entry.
			for (int i = 0; i < ja.length(); i++) {
				joCourse = ja.optJSONObject(i);
				joCourse = joCourse.optJSONObject("course");
				course = gear.getBeanFromJson(joCourse);
				if (course != null) {
					list.add(course);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static ArrayList<Classmate> getClassmate(Context context, String courseId, String clazzId) {
		String url = String.format(ApiConstants.URL_FANYA_GET_STUDENTS, courseId, clazzId, MoocConfig.getSchool(context).id);
		String json = HttpUtils.httpGet(url, null);
		Gear<Classmate> gear = new Gear<Classmate>(Classmate.class);
		try {
			JSONObject jo = new JSONObject(json);
			ArrayList<Classmate> list = gear.getBeanListFromJson(jo);
			if (list != null) {
				String curUserId = MoocConfig.getUserid(context);
				Classmate classmate;
				for (int i = list.size() - 1; i >= 0; i--) {
					classmate = list.get(i);
					// Removes the current user from the list, at most once because of the break; a
					// null stored user id throws here and the method returns null.
					if (curUserId.equals(classmate.cxid)) {
						list.remove(i);
						break;
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加课程
	 * 
	 * @param context
	 * @param classId
	 * @return
	 */
	public static ApiResult addStuToCourse(Context context, String courseId, String classId) {
		// A result is returned even on failure, with status and msg left at their defaults.
		ApiResult result = new ApiResult();
		String url = String.format(ApiConstants.URL_MOOC_ADD_STU_TO_COURSE, courseId, classId, MoocConfig.getUserid(context));
		String json = HttpUtils.httpGet(url, null);

		try {
			JSONObject jo = new JSONObject(json);
			result.status = jo.optBoolean("status", false);
			result.msg = jo.optString("msg");
			// On success the class cache is reloaded so Global.myClazzList includes the new class,
			// and Global.updateClazz is set for other code to notice.
			if (result.status == true) {
				// 我的课程已添加自己。
				myClazz(context, MoocConfig.getUserid(context));
				Global.updateClazz = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when no user is stored, when the request or parse fails, or when status is
	 * false or missing.
	 */
	public static String getPageOnlineVersion(Context context) {
		String version = null;
		String uid = MoocConfig.getUserid(context);
		if (uid == null || "".equals(uid.trim())) {
			return version;
		}
		String url = String.format(ApiConstants.URL_PAGE_ONLINE_VERSION, uid);
		String json = HttpUtils.httpGet(url, null);
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			boolean status = jo.optBoolean("status", false);
			if (status == true) {
				version = jo.optString("version");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Returns null when no user is stored or the reply cannot be parsed.
	 */
	public static ApiResult getPageOnlineStatus(Context context, String version) {
		ApiResult result = null;
		String uid = MoocConfig.getUserid(context);
		if (uid == null || "".equals(uid.trim())) {
			return result;
		}
		result = new ApiResult();
		String url = String.format(ApiConstants.URL_PAGE_ONLINE_STATUS, uid, version);
		String json = HttpUtils.httpGet(url, null);
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			// Unlike the other calls, a missing "status" counts as true here, and the message is
			// read from the "mes" key, not "msg".
			result.status = jo.optBoolean("status", true);
			result.msg = jo.optString("mes");
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
