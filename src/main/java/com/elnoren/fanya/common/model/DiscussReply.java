/*
 * One reply in a discussion, with its author, role, time and text.
 */
package com.elnoren.fanya.common.model;

/**
 * 讨论的回复
 */
public class DiscussReply extends BaseGearBean {

	private static final long serialVersionUID = -2474316784844668444L;

	public String creatorname;//	回复人
	public String chaoxingid;//	回复人
	public long createtime;//	回复时间
	public int role;
	public String creatorid;//	回复人id
	public String content;//	回复内容

}
