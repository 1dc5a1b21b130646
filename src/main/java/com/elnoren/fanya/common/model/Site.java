package com.elnoren.fanya.common.model;

/**
 * 学校
 */
public class Site extends BaseGearBean {
	private static final long serialVersionUID = -3017468216389522043L;

	public String name;
}
