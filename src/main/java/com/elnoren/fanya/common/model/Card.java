/*
 * Resource card inside a chapter; the natural order is ascending by cardorder.
 */
package com.elnoren.fanya.common.model;

/**
 * 一个资源文件，文档，视频，作业
 */
public class Card extends BaseGearBean implements Comparable<Card> {
    private static final long serialVersionUID = -3311642835249410011L;

    public String knowledgeid;
    public String title;
    public String description;
    public int cardorder;   //卡片所在的序号
    public String theme;    //卡片主题

    public String knowledgeTitile;

    //下面变量用于绘制界面的显示
    public int cardIndex;

    @Override
    public int compareTo(Card another) {
        // Subtraction gives the sign: cardorder 3 compared with 5 gives -2, so 3 sorts first.
        return this.cardorder - another.cardorder;
    }

    @Override
    public void parseJsonData() {

    }

    @Override
    public String appendUrlParms() {
        // Returns null, while the base class returns an empty string.
        return null;
    }

    @Override
    public String toString() {
        return "Card [knowledgeid=" + knowledgeid + ", title=" + title + ", description=" + description + ", cardorder="
                + cardorder + ", theme=" + theme + "]";
    }
}
