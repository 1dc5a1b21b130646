package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 5297305254734196153L;

	public String jsonString;
	public String id;
	public String email;
	public String userid;
	public String username;
	public String name;
	public String roleid;
	public String schoolid;
	public String imageurl;
	public String password;
	public String title;
	public String department;
	public String clazz;
}
