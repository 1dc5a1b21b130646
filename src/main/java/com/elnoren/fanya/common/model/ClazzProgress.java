/*
 * Chapter ids grouped by learning state: locked, finished and current focus.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;

public class ClazzProgress {
    public ArrayList<String> locked = new ArrayList<String>();// 锁定章节，章节可见但无法进入学习
    public ArrayList<String> finished = new ArrayList<String>();// 已完成章节，章节可见，可进入学习
    public ArrayList<String> curLearn = new ArrayList<String>();// 重点章节，章节可见，可进入学习，样式与已完成章节不同
}
