/*
 * Adds no fields to BaseGearBean and fixes the serialization version at 1.
 */
package com.elnoren.fanya.common.model;

/**
 * 给讨论点赞的人
 */
public class DiscussPraisePerson extends BaseGearBean {

	private static final long serialVersionUID = 1L;
}
