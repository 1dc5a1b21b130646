package com.elnoren.fanya.common.model;

/**
 * 章节的显示状态
 */
public enum KnowledgeShowStatus {
	/** 锁定，未开放 */
	LOCK,
	/** 已开放，未学习 */
	OPEN,
	/** 已学习，任务已完成 */
	ALREADY_READ,
	/** 任务未完成 */
	JOB_NOT_OVER
}
