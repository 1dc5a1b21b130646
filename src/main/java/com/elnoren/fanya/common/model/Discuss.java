/*
 * A discussion topic or Q&A thread, with its replies, likers and related chapters. parseJsonData
 * fills the liker list from the "data" array of the raw JSON. Chapters added through addKnowledge
 * are kept ordered by the listPosition that Course.sortKnowledge assigned.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个讨论，对应课程讨论大类或答疑
 */
public class Discuss extends BaseGearBean {

    private static final long serialVersionUID = 3958422247339008316L;

    public int role;//	用于区别老师答疑
    public String title;
    public String chaoxingid;//	发布人id
    public String creatorphoto;//	发布人头像
    public String data;
    public String content;//	讨论内容
    public String clazzid;//	班级课程id
    public String lastmodifiername;//	最后回复人
    public int ask;
    public int praisecount;//	点赞数量

    public boolean isdelicate;//	是否为精细题目
    public String creatorname;//	发布人
    public boolean isnew;//		是否为新添加
    public long lastmodifytime;//	最后回复时间
    public String knowledgeid;//	章节id
    /**
     * Stays null until parseJsonData has parsed a "data" array.
     */
    public ArrayList<DiscussPraisePerson> praisePersonList;
    public long createtime;//		起始时间
    public String creatorid;//	发布人id
    public String lastmodifierid;//	最后回复人id
    public int replycount;//	回复数量

    /**
     * 当前用户所点赞的结果，-1为未知，0为未点赞，1为点赞
     */
    private int curUserPraise = -1;

    public ArrayList<DiscussReply> replyList = new ArrayList<DiscussReply>();

    public ArrayList<Knowledge> chapterList = new ArrayList<Knowledge>();

    /**
     * 添加章节并排序
     */
    public void addKnowledge(Knowledge knowledge) {
        this.chapterList.add(knowledge);

        // The whole list is sorted again after each add, so it always follows course display
        // order. This only holds if listPosition has already been set by Course.sortKnowledge.
        Collections.sort(chapterList, new Comparator<Knowledge>() {
            @Override
            public int compare(Knowledge lhs, Knowledge rhs) {
                return lhs.listPosition - rhs.listPosition;
            }
        });
    }

    @Override
    public void parseJsonData() {
        Gear<DiscussPraisePerson> gearPraise = new Gear<DiscussPraisePerson>(DiscussPraisePerson.class);

        JSONObject jo = this.getJsonData();
        // Any failure, such as no JSON, no "data" key or a parse error, is printed and leaves
        // praisePersonList unchanged.
        try {
            JSONArray joArray = jo.getJSONArray("data");
            this.praisePersonList = gearPraise.getBeanListFromJsonArray(joArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurUserPraise() {
        return curUserPraise;
    }

    public void setCurUserPraise(int curUserPraise) {
        this.curUserPraise = curUserPraise;
    }

}
