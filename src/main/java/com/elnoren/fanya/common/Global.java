package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

/**
 * 界面之间共享的当前数据
 */
public class Global {

	/** 当前班级 */
	public static Clazz curClazz;

	/** 当前课程 */
	public static Course curCourse;

	/** 我的班级，未请求过时为null */
	public static ArrayList<Clazz> myClazzList;

	/** 我的班级有变化，需刷新 */
	public static boolean updateClazz;
}
