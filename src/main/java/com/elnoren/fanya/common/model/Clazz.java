/*
 * A class (teaching section) of a course, with enrolment type, dates and grading ratios. After the
 * base fields are filled, parseJsonData turns the raw type string into a ClazzType and replaces
 * the course field with the one parsed from the "course" key. appendUrlParms asks for the nested
 * course fields.
 */
package com.elnoren.fanya.common.model;

/**
 * isfiled:关课标示 false：正常状态 true：关课状态
 */
public class Clazz extends BaseGearBean {
    private static final long serialVersionUID = -4848907305129775300L;

    public String name;

    public String courseid;
    public long createtime;
    public long enddate;
    public String type;
    public String creatorname;
    public int studentcountlimit;
    public int passscore;
    public int jobfinishcount;
    public String speakerid;
    public String speakername;

    /**
     * Not null at first, but parseJsonData assigns whatever the parse returns under "course".
     */
    public Course course = new Course();

    public boolean isfiled;

    public String studymode;
    public String credit;

    public long begindate;
    public String classmode;
    public long applybegindate;
    public long applyenddate;
    public int applystudentcountlimit;
    public String sp;
    public String clazzAssignment;    //学习进度控制：课程作业
    public String clazzDiscuss;       //学习进度控制：课程讨论
    public String clazzQA;            //学习进度控制：课程答疑

    public int assessexamratio;
    public int assesschapterratio;
    public int assessassignmentratio;
    public int assessdiscusslimit;
    public int assessdiscussratio;
    public int assessqaLimit;
    public int assessqaRatio;

    public String endDate;
    public String clazzAnnounce;

    public ClazzType clazzType;

    public ClazzStatus clazzStatus;

    public enum ClazzType {
        ClazzTypeFree("FREE"), // 自由选课，不需邀请码
        ClazzTypeApply("APPLY"), // 申请审批，需审核
        ClazzTypeInviation("INVIATION"), // 邀请码选课
        ClazzTypeImport("IMPORT"), // 组织导入
        ClazzTypeGlobal("GLOBAL"), // 全校统一课程
        ClazzTypeDefault("DEFAULT"); // 默认状态
        private String _value;

        private ClazzType(String value) {
            this._value = value;
        }

        /**
         * Case-sensitive match against the server code: "APPLY" gives ClazzTypeApply, while
         * "apply", an unknown code or null gives null.
         */
        public static ClazzType newInstance(String value) {
            for (ClazzType v : values()) {
                if (v._value.equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }

    public enum ClazzStatus {
        ClazzStatusOver("已结束");

        private ClazzStatus(String value) {
            this._value = value;
        }

        private String _value;

        /**
         * Same exact-match lookup on the status label; anything else gives null.
         */
        public static ClazzStatus newInstance(String value) {
            for (ClazzStatus v : values()) {
                if (v._value.equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * 解析json数据到模型类中
     */
    @Override
    public void parseJsonData() {
        // Reads the already filled type field, so that field must be set before this runs.
        clazzType = ClazzType.newInstance(type);
        Gear<Course> gearCourse = new Gear<Course>(Course.class);
        course = gearCourse.getBeanFromJson(getJsonData(), "course");
    }

    @Override
    public String appendUrlParms() {
        Gear<Course> gearCourse = new Gear<Course>(Course.class);
        // The leading comma lets this be placed after the class's own field list, for example
        // ",course.fields(...)".
        return ",course.fields(" + gearCourse.getBaseUrlParms() + ")";
    }

}
