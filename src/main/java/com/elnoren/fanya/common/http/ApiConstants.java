/*
 * Holds the URL templates the HTTP layer fills with String.format, plus a few fixed endpoints.
 * Each template joins one of three server base addresses taken from FyConstantModule with a path
 * and a query string. Static fields are set up in the order they are written, so each base field
 * is declared before the constants that concatenate it. Because the composed URLs are built once,
 * when the class loads, assigning a new value to a base field later does not change any URL
 * already built from it.
 */
package com.elnoren.fanya.common.http;

import com.elnoren.fanya.common.FyConstantModule;

public class ApiConstants {
    /**
     * Query suffix with ten placeholders, in order: node id, playing time, duration (%d), job id,
     * clip start time, class id, object id, user id, drag flag (%d) and enc. The two %d slots need
     * integer arguments, or String.format throws IllegalFormatConversionException.
     */
    public static final String URL_PARMS_MOOC_VEDIO_PROGRESS_SAVE = "?otherInfo=nodeId_%s&playingTime=%s&duration=%d&akid=null&jobid=%s&clipStartTime=%s&clazzId=%s&objectId=%s&userid=%s&isdrag=%d&enc=%s&dtype=Video";

    // 服务器根地址
	public static String URL_MOOC_BASE = FyConstantModule.URL_MOOC_BASE;

    /**
     * Not final, like the other base fields, but it is only read once, when the composed URLs are
     * built.
     */
    public static String URL_COURSE_FANYA = FyConstantModule.URL_COURSE_FANYA;

    public static String URL_PASSPORT_BASE = FyConstantModule.URL_PASSPORT_BASE;

    /**
     * Filled with school id, name and password, in that order.
     */
    public static final String URL_LOGIN = URL_PASSPORT_BASE + "api/login?schoolid=%s&name=%s&pwd=%s";

    public static final String URL_PAGE_ONLINE_VERSION = URL_PASSPORT_BASE + "api/mobile-version?uid=%s";

    public static final String URL_PAGE_ONLINE_STATUS = URL_PASSPORT_BASE + "api/monitor-version?uid=%s&version=%s";

    /**
     * Shared prefix for the "gas" endpoints below; it must stay declared before them.
     */
    public final static String URL_MOOC_GAS_BASE = URL_MOOC_BASE + "gas/";

    /**
     * start and size are %d paging values, so they must be ints; fields= is left empty.
     */
    public final static String URL_MOOC_GAS_NOTE = URL_MOOC_GAS_BASE + "note?userid=%s&knowledgeid=%s&courseid=%s&start=%d&size=%d&fields=";

    public final static String URL_MOOC_ATTACHMENT_SETTING = URL_MOOC_BASE + "knowledge/marg?clazzid=%s&courseid=%s&knowledgeid=%s&cardid=%s&userid=%s";

    public final static String URL_MOOC_SUBMIT_STUDY = URL_MOOC_BASE + "job/submitstudy?node=%s&userid=%s&clazzid=%s&courseid=%s";

    public static final String URL_MOOC_SAVE_NOTE = URL_MOOC_BASE + "mobilenote/saveClazzNote";

    public final static String URL_MOOC_USER_IMAGE = URL_MOOC_BASE + "u/28/%s";

    public static final String URL_MOOC_ADD_DISCUSS_PUBLISH = URL_MOOC_BASE + "bbsapi/addDiscuss";

    public static final String URL_MOOC_ADD_DISCUSS_REPLY = URL_MOOC_BASE + "bbsapi/addClassDiscussReply";

    public static final String URL_MOOC_ADD_DISCUSS_PRAISE = URL_MOOC_BASE + "bbsapi/addBBSPraise?schoolid=%s&discussid=%s&type=0&userid=%s";

    public final static String URL_MOOC_ADD_STU_TO_COURSE = URL_MOOC_BASE + "clazz/studentapply?courseid=%s&clazzid=%s&studentids=%s";

    /**
     * The second placeholder is the field list placed inside course.fields(...), using the same
     * pattern as BaseGearBean.appendUrlParms.
     */
    public static final String URL_MOOC_GET_OPTIONAL_COURSE = URL_MOOC_GAS_BASE + "optionalcourse?schoolid=%s&fields=course.fields(%s)";

    public static final String URL_FANYA_WORK = URL_COURSE_FANYA + "android/mworkspecial?workid=%s&schoolid=%s&needRedirect=true&knowledgeid=%s&courseid=%s&curschoolid=%s&userid=%s";

    /**
     * Start and page size are fixed in the template, so only the school id and user id are filled
     * in.
     */
    public static final String URL_FANYA_NOTICE = URL_COURSE_FANYA + "noticeApi/newlist?schoolid=%s&start=0&size=30&moocUserId=%s";

    public static final String URL_FANYA_COURSEINFO = URL_COURSE_FANYA + "schoolCourseInfo/courseAccessM?courseId=%s&userId=%s&schoolid=%s";

    // 保活课程id，学生ID，学校id
    public static final String URL_FANYA_COURSE_KEEP_ONLINE = URL_COURSE_FANYA + "schoolCourseInfo/updateonlinetime?courseId=%s&userId=%s&schoolid=%s";

    /**
     * Only the course id, class id and school id are filled in; the start and size values are
     * fixed.
     */
    public static final String URL_FANYA_GET_STUDENTS = URL_COURSE_FANYA + "teachingClassApi/students?courseId=%s&classId=%s&schoolId=%s&start=0&size=-1";

    //-----------------------------系统配置相关借口--------------
    /**
     * 获取城市列表
     */
    public static final String URL_PASSPORT_CITYS = URL_PASSPORT_BASE + "org/allcity";

    /**
     * 获取学校列表
     */
    public static final String URL_PASSPORT_SCHOOLS = URL_PASSPORT_BASE + "org/froms?" +
            "cityid=%s&letter=&allowjoin=&pid=";
}
