/*
 * City bean; Gear fills its public name field from json.
 */
package com.elnoren.fanya.common.model;

/**
 * 城市
 */
public class Area extends BaseGearBean {
	private static final long serialVersionUID = 7480815219301715012L;

	public String name;
}
