package com.elnoren.fanya.common.model;

/**
 * 课程教师
 */
public class Teacher extends BaseGearBean {
	private static final long serialVersionUID = -5310914960264384786L;

	public String personname;
}
