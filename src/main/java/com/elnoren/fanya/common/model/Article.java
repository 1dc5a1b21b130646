/*
 * Adds no fields to BaseGearBean; the fixed serialVersionUID keeps saved copies readable.
 */
package com.elnoren.fanya.common.model;

/**
 * 课程的静态文章
 */
public class Article extends BaseGearBean {
	private static final long serialVersionUID = 8210593373722839148L;
}
