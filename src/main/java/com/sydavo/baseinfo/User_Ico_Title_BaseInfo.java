/*
 * Read-only header data for the user centre: user id and user name.
 */
package com.sydavo.baseinfo;

/**
 * 用户中心头部：用户ID、用户名
 */
public class User_Ico_Title_BaseInfo {
	String Userid;
	String Username;

	public String getUserid() {
		return Userid;
	}

	public String getUsername() {
		return Username;
	}
}
