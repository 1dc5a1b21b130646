package com.elnoren.fanya.common.model;

/**
 * 通知消息
 */
public class Notice extends BaseGearBean {
	private static final long serialVersionUID = 4433017826094981283L;

	public String cxid;
	public String senderName;
	public long insertime;
	public String title;
	public String content;
}
