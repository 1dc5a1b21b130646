package com.elnoren.fanya.common.model;

/**
 * 章节笔记
 */
public class Note extends BaseGearBean {
	private static final long serialVersionUID = -1150453413961741093L;

	public String knowledgename;
	public String content;
	public long lastmodifytime;
}
