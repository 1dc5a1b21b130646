/*
 * A course with its chapters, articles, teachers and classes, parsed from one JSON object.
 * parseJsonData reads the flat "knowledge" list, and sortKnowledge turns it into a tree: each
 * chapter is linked under the chapter whose id matches its parentnodeid, with "0" meaning root.
 * Siblings are sorted by indexorder, and the tree is flattened depth-first back into chapterList,
 * which sets listPosition. countJobs then adds unfinished job counts up the tree, and
 * calShowStatus walks chapterList in that order to decide which chapters are locked.
 */
package com.elnoren.fanya.common.model;

import android.util.Log;

import com.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 一门课程
 */
public class Course extends BaseGearBean {

    private static final long serialVersionUID = -7256814249329496276L;

    public String creator;

    public String appinfo;
    public int studycount;
    public String app;

    public long recomtime;

    public String description;

    public ArrayList<Teacher> teacherList = new ArrayList<Teacher>();

    public ArrayList<Article> articleList = new ArrayList<Article>();
    public int origincourseid;

    public String belongschoolid;

    public String major;

    public ArrayList<Attachment> attachmentOtherList = new ArrayList<Attachment>();

    public int viewtimes;

    public String imageurl;

    public int jobcount;

    /**
     * After sortKnowledge this holds every reachable chapter in display order, parents before
     * their children.
     */
    public ArrayList<Knowledge> chapterList = new ArrayList<Knowledge>();
    /**
     * key是id
     */
    public HashMap<String, Knowledge> chapterMap = new HashMap<String, Knowledge>();

    public ArrayList<Clazz> clazzList = new ArrayList<Clazz>();    //clazz

    public String studymoudle;

    public int chapterCount;

    public long lastmodifytime;

    public String state;        //课程状态

    public String provideschool;    //提供学校

    public long createtime;

    public long lastedittime;

    public String department;

    public String name;

    /**
     * UI selection flag, used while choosing courses to add; it is not filled from JSON.
     */
    private boolean selected = false;//添加课程时选中状态

    /**
     * 一级章节
     */
    public ArrayList<Knowledge> chapterRootList = new ArrayList<Knowledge>();

    public String teacherfactor;//教师寄语

    /**
     * 使用{@link Knowledge#indexorder}排序
     */
    public void sortKnowledge() {
        // Indexes chapters by id. If two chapters share an id, the later one wins.
        chapterMap.clear();
        for (Knowledge chapter : chapterList) {
            //把所有的课程添加到容器中
            chapterMap.put(chapter.id, chapter);
        }

        //处理子父目录,即二级目录
        for (Knowledge chapter : chapterList) {
            // A chapter whose parent id is not "0", including a null parent id, has to find its
            // parent in the map.
            if (!"0".equals(chapter.parentnodeid)) {
                Knowledge parent = chapterMap.get(chapter.parentnodeid);
                // An orphan is logged and skipped. It is neither a root nor a child, so it is left
                // out of the rebuilt chapterList.
                if (parent == null) {
                    Log.e("Course", "sortKnowledge error!parentnode not exist!parentnodeid=" + chapter.parentnodeid);
                    continue;
                }
                chapter.parentKnowledge = parent;
                parent.childList.add(chapter);
            }
        }

        //获取根课程,即一级目录
        chapterRootList.clear();
        for (Knowledge chapter : chapterList) {
            if ("0".equals(chapter.parentnodeid)) {
                chapterRootList.add(chapter);
            }
        }

        //从根课程开始递归设置排序
        sortKnowledge(chapterRootList);

        //把所有层积课程排序整理
        chapterList.clear();
        // Depth-first flattening. Say the roots are A (indexorder 2) and B (indexorder 1), and B
        // has a child C: the result is B, C, A.
        listKnowledge(chapterRootList, chapterList);

        int listpos = 0;
        //更新位置计数
        for (Knowledge chapter : chapterList) {
            Knowledge parentKnowledge = chapter.parentKnowledge;
            while (parentKnowledge != null) {
                parentKnowledge = parentKnowledge.parentKnowledge;
            }
            // listPosition is the index in the flattened list; in the example above it is B=0,
            // C=1, A=2.
            chapter.listPosition = listpos;
            listpos++;
        }
    }

    /**
     * 生成一个按照显示顺序的列表
     */
    public static void listKnowledge(ArrayList<Knowledge> list, ArrayList<Knowledge> allList) {
        // Pre-order: each chapter is appended before its sorted children, then the recursion goes
        // down. allList must be a different list from the one being walked.
        for (Knowledge chapter : list) {
            allList.add(chapter);
            if (!chapter.childList.isEmpty()) {
                listKnowledge(chapter.childList, allList);
            }
        }
    }

    /**
     * 使用{@link Knowledge#indexorder}排序
     */
    private static void sortKnowledge(ArrayList<Knowledge> list) {
        Comparator<Knowledge> comparator = new Comparator<Knowledge>() {
            @Override
            public int compare(Knowledge lhs, Knowledge rhs) {
                //升序
                return lhs.indexorder - rhs.indexorder;
            }
        };
        // Collections.sort is stable, so chapters with equal indexorder keep the order they
        // arrived in.
        Collections.sort(list, comparator);

        for (Knowledge chapter : list) {
            //子节点排序
            sortKnowledge(chapter.childList);
        }
    }

    /**
     * -1 means "not yet computed". Any other value is the cached total.
     */
    private int totalCountJobs = -1;

    /**
     * 计算每一章节任务数量，包括各级子任务,并统计全部任务数
     *
     * @return 全部任务数量
     */
    public synchronized int countJobs() {
        // The rollup writes its sums back into each chapter, so running it again would add the
        // children a second time. The cache makes sure it runs only once per instance.
        if (totalCountJobs == -1) {
            totalCountJobs = countJobs(chapterRootList);
        }
        return totalCountJobs;
    }

    /**
     * Post-order sum. Each chapter's jobUnfinishedCount becomes its own count plus its whole
     * subtree: own 1 with children 2 and 0 becomes 3. A null list counts as 0.
     */
    private int countJobs(ArrayList<Knowledge> list) {
        if (list == null) {
            return 0;
        }

        int totalUnFinishJobs = 0;
        for (Knowledge knowledge : list) {
            int count = knowledge.jobUnfinishedCount;

            if (knowledge.childList != null) {   //任务数为该节点数量+所有子节点数量
                count += countJobs(knowledge.childList);
            }

            knowledge.jobUnfinishedCount = count;
            totalUnFinishJobs += count;
        }
        return totalUnFinishJobs;
    }


    /**
     * 计算每一个章节显示状态
     */
    public void calShowStatus() {
        // Reads jobUnfinishedCount as it stands, so parents see child counts only if countJobs has
        // already run.
        boolean preChapterTaskNoFinish = false;
        for (Knowledge knowledge : chapterList) {
            // Once a "task" chapter is not done, every chapter after it in display order is
            // locked, whatever its own status.
            if (preChapterTaskNoFinish) {     //之前章节task任务没完成，其他章节均处于锁定状态
                knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
                continue;
            }

            // Any status other than close, time, open or task leaves the chapter's show status
            // unchanged.
            if ("close".equals(knowledge.status) || "time".equals(knowledge.status)) {  //未开始
                knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
            } else if ("open".equals(knowledge.status) || "task".equals(knowledge.status)) {  //已开始
                if (knowledge.jobUnfinishedCount > 0) {   //任务未完成
                    knowledge.setShowStatus(KnowledgeShowStatus.JOB_NOT_OVER);
                    if ("task".equals(knowledge.status)) {
                        preChapterTaskNoFinish = true;
                    }
                } else {
                    // No unfinished jobs but never clicked gives OPEN. A "task" chapter in this
                    // state still locks the chapters that follow it. For example, [task with 0
                    // jobs and 0 clicks, open] gives OPEN, then LOCK.
                    if (knowledge.clickcount == 0) {
                        knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                        if ("task".equals(knowledge.status)) {
                            preChapterTaskNoFinish = true;
                        }
                    } else {          //任务已完成
                        knowledge.setShowStatus(KnowledgeShowStatus.ALREADY_READ);
                    }
                }
            }
        }
    }

    /**
     * 根据章节ID获取对应的章节的bean
     */
    public Knowledge getKnowledgeById(String id) {
        // Linear scan of the flattened list that returns the first chapter whose id matches. It
        // gives null when StringUtils.isEmpty treats the id as empty or when nothing matches.
        if (!StringUtils.isEmpty(id)) {
            Iterator<Knowledge> iterator = chapterList.iterator();
            while (iterator.hasNext()) {
                Knowledge knowledge = iterator.next();
                if (id.equals(knowledge.id)) {
                    return knowledge;
                }
            }
        }
        return null;
    }

    /**
     * 解析json数据到模型类中
     */
    @Override
    public void parseJsonData() {
        Gear<Knowledge> gearKnowledge = new Gear<Knowledge>(Knowledge.class);
        Gear<Article> gearArticle = new Gear<Article>(Article.class);
        Gear<Clazz> gearClazz = new Gear<Clazz>(Clazz.class);
        Gear<Teacher> gearTeacher = new Gear<Teacher>(Teacher.class);

        JSONObject jsonObject = this.getJsonData();
        this.chapterList = gearKnowledge.getBeanListFromJson(jsonObject, "knowledge");
        // Tree building only runs when there are chapters; an empty list leaves chapterRootList as
        // it was.
        if (chapterList != null && !chapterList.isEmpty()) {
            sortKnowledge();
        }

        this.articleList = gearArticle.getBeanListFromJson(jsonObject, "staticarticle");
        this.teacherList = gearTeacher.getBeanListFromJson(jsonObject, "teamteacher");

        if (this.teacherList != null && !this.teacherList.isEmpty()) {
            // The creator label is the first team teacher's personname; 等 is added when there is
            // more than one teacher.
            this.creator = this.teacherList.get(0).personname;
            if (this.teacherList.size() > 1) {
                this.creator += "等";
            }
        }

        this.clazzList = gearClazz.getBeanListFromJson(jsonObject, "clazz");
        if (this.clazzList != null) {
            // A class listed under its course belongs to that course.
            for (Clazz clazz : this.clazzList) {
                // This only fills classes whose own parse left course null, so a course that was
                // parsed separately is kept.
                if (clazz.course == null) {
                    clazz.course = this;
                }
            }
        }

    }

    /**
     * 附加在跟url后的参数
     */
    @Override
    public String appendUrlParms() {
        Gear<Knowledge> gearKnowledge = new Gear<Knowledge>(Knowledge.class);
        Gear<Article> gearArticle = new Gear<Article>(Article.class);
        Gear<Clazz> gearClazz = new Gear<Clazz>(Clazz.class);

        StringBuilder stb = new StringBuilder();

        // Each group starts with a comma so the whole string can be added after the course's base
        // field list.
        stb.append(",person.fields(username)");
        stb.append(",knowledge.fields(").append(gearKnowledge.getBaseUrlParms()).append(")");
        stb.append(",staticarticle.fields(").append(gearArticle.getBaseUrlParms()).append(")");
        stb.append(",clazz.fields(").append(gearClazz.getBaseUrlParms()).append(")");
        return stb.toString();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
