/*
 * Static server addresses plus an optional fixed school, which MoocConfig.getSchool uses when no
 * school has been saved.
 */
package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Site;

/**
 * 慕课服务器地址与本版本固定的学校，由各版本的Application在启动时设置
 */
public class FyConstantModule {

	public static String URL_MOOC_BASE;

	public static String URL_COURSE_FANYA;

	public static String URL_PASSPORT_BASE;

	public static String DOMAIN;

	/**
	 * 固定的学校，为null时登录界面可选择学校
	 */
	public static Site SCHOOL;
}
